package ranks

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import app.model.ClientRank
import app.progress.tracking.ClassCountViewState
import app.progress.tracking.ClassStatus
import app.progress.tracking.ProgressTrackingItemViewState
import app.progress.tracking.RankViewState
import com.weldaza.namastefitness.R

/** A client's rank as the profile's progress tracking shows it, in the app's brand colour. */
fun ClientRank.map(context: Context): ProgressTrackingItemViewState = ProgressTrackingItemViewState(
    programClassName = programName,
    rankViewState = RankViewState(rankTitle = rankTitle),
    classCountViewState = ClassCountViewState(
        classCount = classCount,
        requiredClassCount = requiredClassCount,
        label = context.resources.getQuantityString(R.plurals.profile_classes_attended, classCount, classCount),
        progressColor = Color(ContextCompat.getColor(context, R.color.brand_primary)),
    ),
    rankOrder = rankOrder,
    status = status?.let { ClassStatus.parse(it) },
)
