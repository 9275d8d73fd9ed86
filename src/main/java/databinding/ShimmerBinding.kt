/*
 * Binds the shimmer placeholder that HomeBinding shows while loading. The constructor keeps the
 * given view as root, and its initializers resolve fifteen blocks by id, each typed as plain View.
 * bind only wraps the view, so all lookups run while the binding is built and any missing id
 * throws there.
 */
package databinding

import android.view.View
import com.weldaza.namastefitness.R

/**
 * View binding of layout/shimmer: its fifteen placeholder blocks.
 */
class ShimmerBinding private constructor(val root: View) {
    /**
     * Initializers run in declaration order, so when several ids are missing, the first absent one
     * is the one that throws.
     */
    val shimmerView1: View = root.findViewById(R.id.shimmer_view_1)!!
    val shimmerView2: View = root.findViewById(R.id.shimmer_view_2)!!
    val shimmerView3: View = root.findViewById(R.id.shimmer_view_3)!!
    val shimmerView4: View = root.findViewById(R.id.shimmer_view_4)!!
    val shimmerView5: View = root.findViewById(R.id.shimmer_view_5)!!
    val shimmerView6: View = root.findViewById(R.id.shimmer_view_6)!!
    val shimmerView7: View = root.findViewById(R.id.shimmer_view_7)!!
    val shimmerView8: View = root.findViewById(R.id.shimmer_view_8)!!
    val shimmerView9: View = root.findViewById(R.id.shimmer_view_9)!!
    val shimmerView10: View = root.findViewById(R.id.shimmer_view_10)!!
    val shimmerView11: View = root.findViewById(R.id.shimmer_view_11)!!
    val shimmerView12: View = root.findViewById(R.id.shimmer_view_12)!!
    val shimmerView13: View = root.findViewById(R.id.shimmer_view_13)!!
    val shimmerView14: View = root.findViewById(R.id.shimmer_view_14)!!
    val shimmerView15: View = root.findViewById(R.id.shimmer_view_15)!!

    companion object {
        @JvmStatic
        fun bind(view: View): ShimmerBinding = ShimmerBinding(view)
    }
}
