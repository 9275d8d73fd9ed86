package com.weldaza.fma.feature.performancemetrics.presentation.chartmarker

import android.content.Context
import com.github.mikephil.charting.components.MarkerView

/** The marker shown at a touched RPM bar, made from [layoutResource]; [labels] are the zones by bar index. */
class RpmBarChartMarker(
    context: Context,
    layoutResource: Int,
    val labels: HashMap<Int, String>
) : MarkerView(context, layoutResource)
