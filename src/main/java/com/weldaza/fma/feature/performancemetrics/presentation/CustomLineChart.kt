/*
 * Line chart on the library's bar/line base that draws through CustomLineChartRenderer. It
 * installs that renderer during init and releases it when the view leaves the window.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider

class CustomLineChart @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : BarLineChartBase<LineData>(mContext, attrs, defStyle), LineDataProvider {
    /**
     * The base constructor calls init, so the custom renderer is in place before any data is
     * drawn.
     */
    override fun init() {
        super.init()
        renderer = CustomLineChartRenderer(this, mAnimator, mViewPortHandler)
    }

    /**
     * The renderer is released before the base detach logic runs.
     */
    override fun onDetachedFromWindow() {
        if (mRenderer != null && mRenderer is CustomLineChartRenderer) {
            (mRenderer as CustomLineChartRenderer).release()
        }
        super.onDetachedFromWindow()
    }

    override fun getLineData(): LineData {
        return mData as LineData
    }
}
