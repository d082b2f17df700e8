/*
 * Turns a gift count into a grid of filled and empty cells by placing digit glyphs side by side.
 * For count 25, the text "25" gives 2 × 4 − 1 = 7 columns across 5 rows. The first digit fills
 * columns 0 to 2, column 3 stays empty as the gap, and the second digit fills columns 4 to 6.
 */
package cn.zenrevik.ui.chat.gift.glgift;

/**
 * 礼物个数拼成的图形：每个数字是 3 列 × 5 行的点阵，数字之间空一列。
 * 点阵中为 true 的格子各放一个礼物粒子。
 */
public class GiftData {
    public static final int DIGIT_COLUMNS = 3;
    public static final int DIGIT_ROWS = 5;

    private static final String[][] DIGITS = {
            {"111", "101", "101", "101", "111"},
            {"010", "110", "010", "010", "111"},
            {"111", "001", "111", "100", "111"},
            {"111", "001", "111", "001", "111"},
            {"101", "101", "111", "001", "001"},
            {"111", "100", "111", "001", "111"},
            {"111", "100", "111", "101", "111"},
            {"111", "001", "001", "001", "001"},
            {"111", "101", "111", "101", "111"},
            {"111", "101", "111", "001", "111"},
    };

    private final int count;
    private final int columns;
    private final int rows;
    /** cells[row][column]，第 0 行在最上面 */
    private final boolean[][] cells;

    /**
     * 小于 1 的个数按 1 处理
     */
    public GiftData(int count) {
        // A count of 0 or any negative count becomes 1, which gives a 3 × 5 grid.
        this.count = count < 1 ? 1 : count;
        String digits = String.valueOf(this.count);
        columns = digits.length() * (DIGIT_COLUMNS + 1) - 1;
        rows = DIGIT_ROWS;
        cells = new boolean[rows][columns];
        for (int d = 0; d < digits.length(); d++) {
            // After the clamp every character is a decimal digit, so this index always falls
            // within the ten glyphs.
            String[] glyph = DIGITS[digits.charAt(d) - '0'];
            int left = d * (DIGIT_COLUMNS + 1);
            for (int r = 0; r < DIGIT_ROWS; r++) {
                for (int c = 0; c < DIGIT_COLUMNS; c++) {
                    cells[r][left + c] = glyph[r].charAt(c) == '1';
                }
            }
        }
    }

    public int getCount() {
        return count;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    /**
     * There is no bounds check: row must be below getRows and column below getColumns.
     */
    public boolean isFilled(int row, int column) {
        return cells[row][column];
    }
}
