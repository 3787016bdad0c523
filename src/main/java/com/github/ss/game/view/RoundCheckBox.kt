package com.github.ss.game.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * The tick beside a server in the server list.
 */
class RoundCheckBox(context: Context, attrs: AttributeSet?) : AppCompatCheckBox(context, attrs)
