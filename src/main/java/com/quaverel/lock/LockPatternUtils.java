/*
 * Stores one lock pattern in a private preference file as a string of cell indexes, and compares a
 * drawn pattern with it. Each cell becomes the single digit row*3+column, so a pattern is saved
 * and checked by plain string equality.
 */
package com.quaverel.lock;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * 保存和校验手势图案，图案存成 row*3+col 的数字串
 */
public class LockPatternUtils {
    private static final String FILE_NAME = "lock_pattern";
    private static final String KEY_PATTERN = "pattern";

    private SharedPreferences sp;

    public LockPatternUtils(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            // Rows and columns run 0 to 2, so each cell is one digit 0 to 8; e.g.
            // (0,0),(1,1),(2,2) becomes "048".
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }

    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        // commit writes synchronously, so the saved pattern can be read back right after this
        // returns.
        sp.edit().putString(KEY_PATTERN, patternToString(pattern)).commit();
    }

    //没有设置时返回""
    public String getLockPaternString() {
        return sp.getString(KEY_PATTERN, "");
    }

    //和保存的图案一样返回1，否则返回0
    public int checkPattern(List<LockPatternView.Cell> pattern) {
        String saved = getLockPaternString();
        // With no saved pattern every check fails, even for an empty drawn pattern, which would
        // also encode to "".
        if (saved.equals("")) {
            return 0;
        }
        return saved.equals(patternToString(pattern)) ? 1 : 0;
    }

    public void clearLock() {
        // After removal, getLockPaternString returns "" again and checkPattern returns 0.
        sp.edit().remove(KEY_PATTERN).commit();
    }
}
