package com.weldaza.fma.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The member's account at Perkville, as the Perkville screens pass it on. */
@Parcelize
class PKVEntity : Parcelable
