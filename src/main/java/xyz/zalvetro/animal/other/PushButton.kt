/*
 * Shrinks the button slightly while it is held (to 96% width, 92% height), restores full size on
 * release, then lets Button keep its own pressed state.
 */
package xyz.zalvetro.animal.other

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

class PushButton : Button {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    // Pressed(押下)と Released(解放)で Button の形状を変更する
    override fun setPressed(pressed: Boolean) {
        if (pressed) {
            scaleX = 0.96f
            scaleY = 0.92f
        } else {
            scaleX = 1.0f
            scaleY = 1.0f
        }
        super.setPressed(pressed)
    }
}
