/*
 * Shows danmaku items in horizontal rows over a transparent view. Items wait in a queue; while
 * running, each onDraw draws every row, releases items that have left the screen and, at most once
 * per pickItemInterval, moves the next queued item into a row at the right edge, then invalidates
 * to draw again. Items move because their own draw advances them, so frames drive the scrolling.
 * Pausing or stopping makes onDraw clear the canvas and stop rescheduling, and stop also empties
 * the rows and the queue.
 */
package cn.zenrevik.ui.livebase.danmaku;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.juxing.ResourceIds;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class LiveDanmakuView extends View {
    public static final String TAG = "LiveDanmakuView";

    private static final int STATE_RUNNING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_STOPPED = 3;

    //最大显示行数
    private int maxRow = 1;

    //选取弹幕的间隔时间,影响弹幕密度
    private int pickItemInterval = 1000;

    //每行最大显示弹幕数目
    private int maxRunningPerRow = 1;

    /**
     * Fractions of the view height bounding the band where rows sit; checkOffsets keeps 0 <= start
     * < end <= 1.
     */
    private float startYOffset = 0.1f;

    private float endYOffset = 0.9f;

    /**
     * Gives the starting row for the rotating search in findVacantRow.
     */
    private static Random RANDOM = new Random();

    /**
     * key是行号,从0开始
     * */
    private HashMap<Integer, ArrayList<DanmakuItem>> rows;
    /**
     * Y position of each row in pixels, indexed like rows.
     */
    private int[] rowY;
    
    /**
     * pollFirst takes the next item from the head, and addItemFirst puts an item back there.
     */
    private final Deque<DanmakuItem> waitingItems = new LinkedList<>();

    /**
     * Read by every onDraw. It is volatile so that start, pause or stop called from another
     * thread takes effect on the next frame.
     */
    private volatile int state = STATE_STOPPED;

    private boolean showDebug = false;
    private Paint debugPaint;
    private LinkedList<Long> frameTimes;
    private LinkedList<Float> debugLines;

    private long lastPickTime = 0;
    
    private final Context context;
    private OnDanmakuItemEndListener itemEndListener;

    private static final float DEFAULT_MAX_OFFSET = 0.95f;

    public LiveDanmakuView(Context context) {
        this(context, null);
    }

    public LiveDanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveDanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Attributes are read by index in the styleable's order, each with the same default as its
        // field.
        TypedArray array = this.context.obtainStyledAttributes(attrs, ResourceIds.styleable.MV_DanmakuView, 0, 0);
        maxRow = array.getInteger(0, 1);
        pickItemInterval = array.getInteger(1, 1000);
        maxRunningPerRow = array.getInteger(2, 1);
        showDebug = array.getBoolean(3, false);
        startYOffset = array.getFloat(4, 0.1f);
        endYOffset = array.getFloat(5, 0.9f);
        array.recycle();

        // Validation runs before any rows are built, so a bad attribute throws during
        // construction.
        checkOffsets(startYOffset, endYOffset);
        init();
    }
  
    private void checkOffsets(float startOffset, float endOffset) {
        // Example: 0.1 and 0.9 pass; 0.5 and 0.5 fail this test; 0.2 and 1.2 fail the range test.
        if (startOffset >= endOffset)
            throw new IllegalArgumentException("start_Y_offset must < end_Y_offset");
        if (startOffset < 0 || startOffset >= 1 || endOffset < 0 || endOffset > 1)
            throw new IllegalArgumentException("start_Y_offset and end_Y_offset must between 0 and 1)");
    }

    private void init() {
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        setup();
    }

    private void setup() {
        if (showDebug) {
            debugPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            debugPaint.setColor(Color.YELLOW);
            debugPaint.setTextSize(20f);
            frameTimes = new LinkedList<>();
            debugLines = new LinkedList<>();
        }
        createRows();
        updateRowPositions();
    }

    private void createRows() {
        rows = new HashMap<>(maxRow);
        for (int i = 0; i < maxRow; i++) {
            ArrayList<DanmakuItem> row = new ArrayList<>(maxRunningPerRow);
            rows.put(i, row);
        }
    }

    /**
     * Splits the band into maxRow equal slots and puts each row a quarter slot into its own.
     * Example: height 800, offsets 0.1 and 0.9, 2 rows: interval 320, rows at 160 and 480. At
     * construction the height is still 0, so every row is 0 until onSizeChanged runs.
     */
    private void updateRowPositions() {
        if (rowY == null || rowY.length != maxRow)
            rowY = new int[maxRow];
        float interval = (this.getHeight() * (endYOffset - startYOffset)) / maxRow;
        float startY = this.getHeight() * startYOffset;
        for (int i = 0; i < maxRow; i++) {
            rowY[i] = (int) ((i+1) * interval + startY - 3f * interval / 4);

        }

        if (showDebug) {
            debugLines.add(startY);
            for (int i = 0; i < maxRow; i++) {
                debugLines.add((startY + (i + 1) * interval));
            }
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);  
        // Only this branch reschedules a frame; the other one clears the view and lets the loop
        // stop.
        if(state == STATE_RUNNING){
            try{
                canvas.drawColor(Color.TRANSPARENT);
                // Rows are read by the keys 0 to size-1 that createRows puts in the map.
                for (int index = 0; index < rows.size(); index++) {
                    ArrayList<DanmakuItem> row = rows.get(index);
                    Iterator<DanmakuItem> iterator = row.iterator();
                    while(iterator.hasNext()) {
                        DanmakuItem item = iterator.next();
                        if (item.isOutOfScreen()) {
                            // Removing through the iterator lets the row shrink during the pass;
                            // release runs before the end listener.
                            iterator.remove();
                            item.release();
                            if (itemEndListener != null) {
                                itemEndListener.onItemEnd();
                            }
                        } else {
                            item.draw(canvas);
                        }
                    }
                }

                // One item at most enters per interval and is drawn in this same frame. Example:
                // with 1000 ms, a frame at t=1200 after a pick at t=100 admits one item, and the
                // next can come only after t=2200.
                if (System.currentTimeMillis() - lastPickTime > pickItemInterval) {
                    lastPickTime = System.currentTimeMillis();
                    DanmakuItem item = this.waitingItems.pollFirst();
                    if (item != null) {
                        int row = findVacantRow(item);
                        if (row >= 0) {
                            item.setPosition(canvas.getWidth(), rowY[row]);
                            item.draw(canvas);
                            rows.get(row).add(item);
                        } else {
                            // No row is free, so the item goes back to the head and is tried first
                            // next time.
                            addItemFirst(item);
                        }
                    }
                }

                if (showDebug) {
                    canvas.drawText("FPS:" + (int)computeFps(), 5, 20, debugPaint);
                    for (float val : debugLines) {
                        canvas.drawLine(0, val, this.getWidth(), val, debugPaint);
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            // Invalidating even after a caught error keeps the items scrolling.
            invalidate();
        }else{
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * 找到一个空闲行放置弹幕
     * */
    private int findVacantRow(DanmakuItem item) {
        // An empty row wins first. Otherwise rows are scanned from a random start, wrapping round,
        // and a row qualifies when it holds fewer than maxRunningPerRow items and the item does
        // not collide with the row's last item. Example: 3 rows from start 2 are checked as 2, 0,
        // 1. With one item per row only an empty row can be chosen. With maxRow 0, nextInt throws,
        // which is logged, and -1 is returned.
        try{
            for (int i = 0; i < maxRow; i++) {
                if (rows.get(i).size() == 0)
                    return i;
            }
            
            int valid = RANDOM.nextInt(maxRow);
            for (int i = 0; i < maxRow; i++) {
                ArrayList<DanmakuItem> row = rows.get((i + valid) % maxRow);
                if (row.size() < maxRunningPerRow) {
                    if (!item.collidesWith(row.get(row.size() - 1))) {
                        return (i + valid) % maxRow;
                    }
                }
            }
        }catch(Exception e){
            Logger.d(TAG, "findVacant,Exception:" + e.toString());
        }
        
        return -1;
    }

    private void clearRowLists() {
        if (rows != null) {
            // Rows are emptied without calling release or the end listener; the map keeps its
            // keys.
            synchronized (rows) {
                for (int i = 0; i < rows.size(); i++) {
                    ArrayList<DanmakuItem> row = rows.get(i);
                    if (row != null) {
                        row.clear();
                    }
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Row positions depend on the height, so they are recomputed once the view is laid out.
        updateRowPositions();
    }

    public boolean isPaused() {
        return STATE_PAUSED == state;
    }

    public void start(){
        this.state = STATE_RUNNING;
        invalidate();
    }

    public void pause(){
        // Rows and queue are kept; items stay where they are because they move only when drawn, so
        // start resumes from the same positions.
        this.state = STATE_PAUSED;
        invalidate();
    }

    public void stop(){
        this.state = STATE_STOPPED;
        clearAll();
        invalidate();
    }

    private void clearAll(){
        clearRowLists();
        clearWaiting();
    }

    /*清空运行列表*/
    private void clearRowMap(){
        if(rows!=null &&!rows.isEmpty()){
            // setup must follow to recreate the row lists before the next draw.
            rows.clear();
        }
    }

    /*清空等待列表*/
    private void clearWaiting(){
        if(waitingItems!=null&&!waitingItems.isEmpty()){
            waitingItems.clear();
        }
    }

    /*设置最大行数*/
     public void setMaxRow(int maxRow){
         this.maxRow = maxRow;
         // Running items are dropped without release, then rows and positions are rebuilt for the
         // new count.
         clearRowMap();
         setup();
     }

     /*设置选取弹幕的间隔时间,影响弹幕密度*/
    public void setPickItemInterval(int pickItemInterval) {
        this.pickItemInterval = pickItemInterval;
    }

    /*设置每行最大显示弹幕数目*/
    public void setMaxRunningPerRow(int maxRunningPerRow) {
        // Read only by findVacantRow; existing rows are not rebuilt.
        this.maxRunningPerRow = maxRunningPerRow;
    }

    /*设置起始Y偏移量区间*/
    public void setStartYOffset(float startOffset,float endOffset) {
        // Invalid offsets throw here, before anything is cleared.
        checkOffsets(startOffset, endOffset);
        
        clearRowMap();
        
        this.startYOffset = startOffset;
        this.endYOffset = endOffset;
        setup();
    }

    /**
     * 添加单个弹幕
     * */
    public void addItem(DanmakuItem item) {
        synchronized(waitingItems){
            waitingItems.add(item);
        }
    }

    public int getWaitSize(){
        return waitingItems.size();
    }

    /**
     * 添加弹幕到头部，头部会优先显示
     * */
    public void addItemFirst(DanmakuItem item) {
        synchronized(waitingItems){
            waitingItems.offerFirst(item);
        }
    }

    /**
     *  添加弹幕列表到缓存,async表示是否异步
     * */
    public void addItems(final List<DanmakuItem> items , boolean async) {
        if(async){
            new Thread(){
                @Override
                public void run() {
                    synchronized(waitingItems){
                        // The background thread adds under the queue lock and uses postInvalidate,
                        // which may be called off the UI thread.
                        waitingItems.addAll(items);
                    }
                    postInvalidate();
                }
            }.start();
        }else{
            // The synchronous path adds directly, without taking the lock.
            waitingItems.addAll(items);
        }
    }

    private double computeFps() {
        // Keeps up to 100 recent frame timestamps and divides their count by the time since the
        // oldest. Example: 100 stamps over 1.6 s give 62.5 FPS. The first call returns 0 because
        // delta is 0.
        long now = System.nanoTime();
        frameTimes.addLast(now);
        double fps = 0;
        // FPS：Frames per second 即每秒的帧数，缩写为FPS。
        double delta = (now - frameTimes.getFirst()) / 1000000000.0;
        if (frameTimes.size() > 100) {
            frameTimes.removeFirst();
        }
        if (delta > 0) {
            fps = frameTimes.size() / delta;
        }
        return fps;
    }

    /**
     * 每个弹幕播放完毕之后调用
     * */
    public interface OnDanmakuItemEndListener {
        void onItemEnd();
    }

    /**
     * 弹幕播放完毕监听器
     * */
    public void setOnDanmakuItemEndListener(OnDanmakuItemEndListener listener) {
        // A new listener replaces the old one, and null turns notifications off.
        this.itemEndListener = listener;
    }
}
