/*
 * Renders a throwable's full printed stack trace, causes included, into a string; a null throwable
 * gives an empty string.
 */
package cn.zenrevik.base.log.trace;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraces {
	public static String stackTraceText(Throwable e) {
		if (e == null) {
			return "";
		}

		StringWriter writer = new StringWriter();
		PrintWriter pWriter = new PrintWriter(writer);
		e.printStackTrace(pWriter);
		return writer.toString();
	}
}
