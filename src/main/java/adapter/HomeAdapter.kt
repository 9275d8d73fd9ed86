/*
 * Shows home cards in a RecyclerView. Each bind clears the recycled row and fills the title and
 * body from the card's type. Then, only when serviceViewModel is set, it adds buttons and item
 * rows per card type, and their clicks call that view model. Item rows and buttons are built in
 * code inside the inflated card layout, so every bind rebuilds them from scratch. Updates arrive
 * through submitList and are compared with CardDiff.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.api.model.ClassInstanceModuleData
import app.api.model.HomeCard
import app.mapping3.toDetails
import com.weldaza.namastefitness.R
import session.ServiceV2

/**
 * The home tab's cards, one row each: a title and a body drawn from the card's data, the card's
 * classes or videos, and the actions that its data allows. Each action goes to [serviceViewModel]
 * (set by the screen's binding), which posts the event that the screen handles.
 */
class HomeAdapter(
    private val lifecycleOwner: LifecycleOwner,
) : ListAdapter<HomeCard, HomeAdapter.CardViewHolder>(CardDiff) {

    /**
     * Read at bind time. Rows bound while this is null get no buttons and no card click until they
     * are bound again.
     */
    var serviceViewModel: ServiceV2? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder =
        CardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_card, parent, false))

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val card = getItem(position)
        // A recycled holder still holds the previous card's rows and buttons, so both containers
        // are emptied first.
        holder.items.removeAllViews()
        holder.actions.removeAllViews()
        // setOnClickListener makes a view clickable, so both the listener and the flag are reset.
        // Otherwise a card with no card-level click would keep the last card's.
        holder.itemView.setOnClickListener(null)
        holder.itemView.isClickable = false
        val (title, body) = texts(holder, card)
        holder.title.text = title
        // A null or empty text hides its view. For example, an appointment with no date and no
        // start time yields "", so no body line is shown.
        holder.title.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.body.text = body
        holder.body.visibility = if (body.isNullOrEmpty()) View.GONE else View.VISIBLE
        serviceViewModel?.let { bindActions(holder, card, it) }
    }

    /**
     * Returns the title and body for each card type, and either may be null. Date and start time
     * are joined with a space and trimmed, so a date of "Mon" with no start time gives "Mon".
     */
    private fun texts(holder: CardViewHolder, card: HomeCard): Pair<String?, String?> {
        val context = holder.itemView.context
        return when (card) {
            is HomeCard.WelcomeMessage -> card.title to card.body
            is HomeCard.NextClassVisit -> card.scheduleInstance?.name to card.scheduleInstance?.let { timeText(holder, it) }
            is HomeCard.NextAppointmentVisit -> card.scheduleInstance?.description to card.scheduleInstance?.let { "${it.date.orEmpty()} ${it.startTime.orEmpty()}".trim() }
            is HomeCard.UpcomingClasses -> context.getString(R.string.home_card_upcoming_classes) to null
            is HomeCard.LastClassVisit -> card.scheduleInstance?.name to card.scheduleInstance?.let { "${it.date.orEmpty()} ${it.startTime.orEmpty()}".trim() }
            is HomeCard.LastAppointmentVisit -> card.scheduleInstance?.description to card.scheduleInstance?.date
            is HomeCard.NewVideos -> context.getString(R.string.home_card_new_videos) to null
            is HomeCard.NoUpcomingVisit -> null to context.getString(R.string.home_card_no_upcoming_visits)
            HomeCard.EmptyCard -> null to null
        }
    }

    /** A class's date and time, and its waitlist place when the user is on it. */
    private fun timeText(holder: CardViewHolder, instance: ClassInstanceModuleData): String =
        listOfNotNull(
            "${instance.date.orEmpty()} ${instance.startTime.orEmpty()}".trim(),
            instance.waitlisting?.let { holder.itemView.context.getString(R.string.home_card_waitlisted, it.position) },
        ).joinToString("\n")

    /**
     * Buttons are appended in call order, so the order here is the order on screen. Each listener
     * captures the card or instance of this bind.
     */
    private fun bindActions(holder: CardViewHolder, card: HomeCard, viewModel: ServiceV2) {
        when (card) {
            is HomeCard.WelcomeMessage -> holder.action(R.string.change_location) { viewModel.pickLocation() }
            is HomeCard.NextClassVisit -> {
                // A tap on the card opens the booking, while the buttons keep their own clicks.
                holder.itemView.setOnClickListener { viewModel.showBooking(card) }
                val instance = card.scheduleInstance
                // A waitlisted class offers only leaving the waitlist. A booked one gets check-in,
                // then cancel.
                if (instance?.waitlisting != null) {
                    holder.action(R.string.leave_waitlist) { viewModel.askLeaveWaitlist(instance) }
                } else {
                    holder.action(R.string.home_card_check_in) { viewModel.checkIn(card) }
                    holder.action(R.string.cancel_booking) { viewModel.cancel(card) }
                }
                // When a meeting link exists, the livestream button follows either branch.
                if (instance?.livestreamMeetingLink != null) {
                    holder.action(R.string.profile_schedule_join_livestream) { viewModel.joinLiveStream(instance) }
                }
            }
            is HomeCard.NextAppointmentVisit -> {
                holder.itemView.setOnClickListener { viewModel.showBooking(card) }
                holder.action(R.string.cancel_booking) { viewModel.cancel(card) }
            }
            is HomeCard.UpcomingClasses -> {
                // Each class gets its own row with its own buttons; a null list shows no rows.
                card.classes.orEmpty().forEach { instance ->
                    val row = holder.item("${instance.name.orEmpty()}\n${timeText(holder, instance)}") { viewModel.showClass(instance) }
                    if (instance.waitlisting != null) row.action(R.string.leave_waitlist) { viewModel.askLeaveWaitlist(instance) }
                    if (instance.livestreamMeetingLink != null) row.action(R.string.profile_schedule_join_livestream) { viewModel.joinLiveStream(instance) }
                }
                // hasMoreClasses is nullable, so null counts as false and no more-classes button
                // appears.
                if (card.hasMoreClasses == true) holder.action(R.string.home_card_more_classes) { viewModel.showSchedule() }
            }
            is HomeCard.LastClassVisit -> {
                // The card is tappable only when it has a class instance.
                card.scheduleInstance?.let { instance -> holder.itemView.setOnClickListener { viewModel.showClass(instance) } }
                holder.action(R.string.metrics) { viewModel.showMetrics(card) }
                // Shows the review label when a review id exists and the rate label otherwise;
                // both call review(card).
                holder.action(if (card.review?.reviewId != null) R.string.profile_schedule_review else R.string.profile_schedule_rate) {
                    viewModel.review(card)
                }
            }
            is HomeCard.LastAppointmentVisit -> holder.itemView.setOnClickListener { viewModel.showBooking(card) }
            is HomeCard.NewVideos -> {
                // Each video is mapped to its details for the title and id, and its row opens that
                // video. The all-videos button always follows.
                card.videos.orEmpty().map { it.toDetails() }.forEach { video ->
                    holder.item(video.title) { viewModel.showVideo(video.videoId) }
                }
                holder.action(R.string.home_card_all_videos) { viewModel.showAllVideos() }
            }
            is HomeCard.NoUpcomingVisit -> if (viewModel.isSignedIn()) {
                // Sign-in state is read once at bind, so a change shows only after the row is
                // bound again.
                holder.action(R.string.home_card_book) { viewModel.bookClass() }
            } else {
                holder.action(R.string.sign_in) { viewModel.signIn() }
                holder.action(R.string.create_account) { viewModel.createAccount() }
            }
            HomeCard.EmptyCard -> Unit
        }
    }

    /**
     * Views are looked up once per holder. The !! makes creation fail at once if item_home_card
     * lacks one of these ids.
     */
    class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.card_title)!!
        val body: TextView = view.findViewById(R.id.card_body)!!
        val items: LinearLayout = view.findViewById(R.id.card_items)!!
        val actions: LinearLayout = view.findViewById(R.id.card_actions)!!

        /**
         * Appends a button to the card's action bar.
         */
        fun action(label: Int, onClick: () -> Unit) = actions.action(label, onClick)

        /** A line of the card (a class, a video) that opens it, with room for its own actions. */
        fun item(text: String, onClick: () -> Unit): LinearLayout {
            val row = LinearLayout(itemView.context).apply { orientation = LinearLayout.HORIZONTAL; isBaselineAligned = false }
            // The text gets width 0 with weight 1, so it takes whatever width the row's buttons
            // leave.
            row.addView(
                TextView(itemView.context).apply {
                    this.text = text
                    // This padding is in raw pixels.
                    setPadding(0, 8, 0, 8)
                    setOnClickListener { onClick() }
                },
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
            )
            items.addView(row)
            // The row is returned so the caller can append buttons for this one item with the
            // action extension.
            return row
        }
    }

    /**
     * Equality decides both checks, so a card whose data changed counts as a different item and is
     * replaced rather than updated in place.
     */
    private object CardDiff : DiffUtil.ItemCallback<HomeCard>() {
        override fun areItemsTheSame(oldItem: HomeCard, newItem: HomeCard): Boolean = oldItem == newItem
        override fun areContentsTheSame(oldItem: HomeCard, newItem: HomeCard): Boolean = oldItem == newItem
    }
}

/**
 * Shared by the card's action bar and its item rows: appends a Button labelled from a string
 * resource.
 */
private fun LinearLayout.action(label: Int, onClick: () -> Unit) {
    addView(Button(context).apply {
        setText(label)
        setOnClickListener { onClick() }
    })
}
