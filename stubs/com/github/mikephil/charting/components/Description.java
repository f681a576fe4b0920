// Stand-in for MPAndroidChart (not served here): descriptions are not drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    public void setText(String text) {
    }
}
