/*
 * Stand-in for the LoadingProgress view library (not served by the registry): a spinning progress
 * circle that shows while start() is in force and hides again on reset().
 */
package com.draneria.progress.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class LoadingProgress extends ProgressBar {
    public LoadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        setVisibility(View.INVISIBLE);
    }

    public void start() {
        setVisibility(View.VISIBLE);
    }

    public void reset() {
        setVisibility(View.INVISIBLE);
    }
}
