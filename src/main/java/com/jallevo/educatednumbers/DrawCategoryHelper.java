package com.jallevo.educatednumbers;

import android.app.Activity;
import java.util.List;

/**
 * The draw categories stored with the draws.
 */
public class DrawCategoryHelper {
    public static List<String> getCategories(Activity activity) {
        throw new UnsupportedOperationException("issue 9");
    }
}
