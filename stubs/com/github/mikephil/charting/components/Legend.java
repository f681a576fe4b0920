// Stand-in for MPAndroidChart (not served here): the legend is never drawn.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
