package com.weldaza.fma.feature.performancemetrics.presentation.chartmarker

import android.content.Context
import com.github.mikephil.charting.components.MarkerView

/** The marker shown at a touched heart-rate point, made from [layoutResource]. */
class BpmLineChartMarker(context: Context, layoutResource: Int) : MarkerView(context, layoutResource)
