package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.api.model.HomeCard
import com.weldaza.namastefitness.R

/**
 * The home tab's cards, one row each: a title and a body drawn from the card's data.
 */
class HomeAdapter(
    private val lifecycleOwner: LifecycleOwner,
) : ListAdapter<HomeCard, HomeAdapter.CardViewHolder>(CardDiff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder =
        CardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_card, parent, false))

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val (title, body) = texts(getItem(position))
        holder.title.text = title
        holder.body.text = body
        holder.body.visibility = if (body.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun texts(card: HomeCard): Pair<String?, String?> = when (card) {
        is HomeCard.WelcomeMessage -> card.title to card.body
        is HomeCard.NextClassVisit -> card.scheduleInstance?.name to card.scheduleInstance?.startTime
        is HomeCard.NextAppointmentVisit -> card.scheduleInstance?.description to card.scheduleInstance?.startTime
        is HomeCard.UpcomingClasses -> null to card.classes.orEmpty().mapNotNull { it.name }.joinToString("\n")
        is HomeCard.LastClassVisit -> card.scheduleInstance?.name to card.scheduleInstance?.date
        is HomeCard.LastAppointmentVisit -> card.scheduleInstance?.description to card.scheduleInstance?.date
        is HomeCard.NewVideos -> null to card.videos.orEmpty().mapNotNull { it.title }.joinToString("\n")
        is HomeCard.NoUpcomingVisit, HomeCard.EmptyCard -> null to null
    }

    class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.card_title)!!
        val body: TextView = view.findViewById(R.id.card_body)!!
    }

    private object CardDiff : DiffUtil.ItemCallback<HomeCard>() {
        override fun areItemsTheSame(oldItem: HomeCard, newItem: HomeCard): Boolean = oldItem == newItem
        override fun areContentsTheSame(oldItem: HomeCard, newItem: HomeCard): Boolean = oldItem == newItem
    }
}
