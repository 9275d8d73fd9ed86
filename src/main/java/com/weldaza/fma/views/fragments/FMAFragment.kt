package com.weldaza.fma.views.fragments

import androidx.fragment.app.Fragment

/**
 * Base class of the app's screen fragments.
 */
abstract class FMAFragment : Fragment()
