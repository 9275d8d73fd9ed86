package com.weldaza.fma.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A reward of the studio's Perkville rewards programme, as the Perkville screens pass it on. */
@Parcelize
class Perk : Parcelable
