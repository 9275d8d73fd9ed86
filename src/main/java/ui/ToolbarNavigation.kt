package ui

import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.ui.setupWithNavController

/** The toolbar shows the current destination's label and goes up with [navController]. */
fun Toolbar.setupToolbarWithNavController(navController: NavController) = setupWithNavController(navController)
