/*
 * Keeps two static log files for debugging: one for chat lines and one for chat parse lines, both
 * in the chat log directory and named by the time they were opened. Each kind follows open, then
 * any number of writes, then close. A null stream means closed, and writes to a closed log are
 * dropped. A failed write closes its stream, so later writes do nothing until the log is reopened.
 */
package cn.zenrevik.mod.chat;

import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.RandomUtils;
import cn.zenrevik.base.utils.TimeFormatter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 解析调试日志
 */
public class ChatLogger {

	/**
	 * Null whenever the chat log is closed or failed to open; the write and close methods both
	 * test this before touching it.
	 */
	static FileOutputStream chatLogStream;

	static FileOutputStream chatParseLogStream;

	/**
	 * 打开一个聊天日志
	 */
	public static void openChatLog() {
		// Releases the earlier file before the field is overwritten, so at most one chat log is
		// open at a time.
		if (chatLogStream != null) {
			closeChatLog();
		}
		// The timestamp has one-second resolution, so two opens in the same second produce the
		// same name, and FileOutputStream truncates the existing file.
		String file = RandomUtils.getDirPath(DirUtils.DIR_CHAT_LOG) + new TimeFormatter().format("yyyy-MM-dd_HH-mm-ss") + "_chat.txt";
		try {
			chatLogStream = new FileOutputStream(new File(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写入一行聊天日志
	 */
	public static void writeChatLog(String s) {
		if (chatLogStream != null) {
			try {
				FileUtils.write(chatLogStream, s);
			} catch (IOException e) {
				// Closing here nulls the field, so later writes are skipped.
				closeChatLog();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭聊天日志
	 */
	public static void closeChatLog() {
		if (chatLogStream != null) {
			try {
				chatLogStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Cleared even when close threw, so a broken stream is never written again.
			chatLogStream = null;
		}
	}

	/**
	 * 打开一个聊天解析日志
	 */
	public static void openChatParseLog() {
		// Same reopen rule as the chat log, applied to the parse log stream.
		if (chatParseLogStream != null) {
			closeChatParseLog();
		}
		String file = RandomUtils.getDirPath(DirUtils.DIR_CHAT_LOG) + new TimeFormatter().format("yyyy-MM-dd_HH-mm-ss") + "_chat_parse.txt";
		try {
			chatParseLogStream = new FileOutputStream(new File(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写入一行聊天解析日志
	 */
	public static void writeChatParseLog(String s) {
		if (chatParseLogStream != null) {
			try {
				FileUtils.write(chatParseLogStream, s);
			} catch (IOException e) {
				// A failed write disables the parse log until openChatParseLog is called again.
				closeChatParseLog();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭聊天解析日志
	 */
	public static void closeChatParseLog() {
		if (chatParseLogStream != null) {
			try {
				chatParseLogStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			chatParseLogStream = null;
		}
	}
}
