package com.weldaza.fma.feature.location

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.model.Gym
import app.pair.CredentialsManager
import app.splash.domain.InitializeApplicationData
import app.splash.state.SplashState
import app.ui.quickpicker.QuickPickerAdapter
import app.ui.quickpicker.QuickPickerDialogFragmentArgs
import com.weldaza.namastefitness.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import picker.PassQuery
import settings.GlobalSettingsEntry

/**
 * The quick location picker: the member's locations (the owner's gyms that the start-up keeps,
 * [CredentialsManager.getAccounts]) listed through [QuickPickerAdapter], starred ones marked. A
 * pick runs the start-up with that location selected, as the start-up's own choice does
 * ([InitializeApplicationData.Params.WithSelectedLocation]), then hands the outcome back: opened
 * through the navigation graph ([QuickPickerDialogFragmentArgs]), as a fragment result under the
 * argument's key, read with [Result.fromBundle]; opened by [newInstance], to its [Listener].
 */
class QuickPickerDialogFragment : DialogFragment(), QuickPickerAdapter.Listener {
    private val initializeApplicationData: InitializeApplicationData by inject()
    private val credentialsManager: CredentialsManager by inject()
    private var gyms: List<Gym> = emptyList()
    private var entries: List<GlobalSettingsEntry> = emptyList()

    /** The screen that opened the picker, told of its result ([setListener]). */
    interface Listener {
        fun onQuickPickerResult(result: app.core.common.Result<PassQuery>)

        /** No location is set up yet: the screen opens the location set-up. */
        fun onInitLocationRequested() {}

        /** The picked location needs the user to sign in. */
        fun requestSignIn() {}

        /** The picked location needs the member to sign in again. */
        fun onReauthRequired() {}
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    companion object {
        /** The picker opened from [breadcrumbRegion] (the analytics region of the opening screen). */
        fun newInstance(breadcrumbRegion: String): QuickPickerDialogFragment =
            QuickPickerDialogFragment().apply {
                arguments = bundleOf("resultListenerKey" to null, "breadcrumbRegion" to breadcrumbRegion)
            }
    }

    private val args by lazy { QuickPickerDialogFragmentArgs.fromBundle(requireArguments()) }
    private val adapter = QuickPickerAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_quick_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.quick_picker_list)!!.also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        showGyms(credentialsManager.getAccounts().orEmpty())
    }

    private fun showGyms(list: List<Gym>) {
        gyms = list
        entries = list.map { gym ->
            GlobalSettingsEntry(
                title = gym.name.orEmpty(),
                subtitle = listOfNotNull(gym.city, gym.state).filter { it.isNotBlank() }.joinToString(", "),
                isStarred = gym.isFavorite,
            )
        }
        adapter.setItems(entries)
    }

    override fun onItemClicked(selectedItem: GlobalSettingsEntry) {
        val gym = gyms.getOrNull(entries.indexOfFirst { it === selectedItem }) ?: return
        val id = gym.id?.toLongOrNull() ?: return
        lifecycleScope.launch {
            val state = initializeApplicationData(InitializeApplicationData.Params.WithSelectedLocation(selectedGymId = id))
            deliver(
                when (state) {
                    is SplashState.Ready -> Result.Selected(PassQuery.ReauthRequested(false))
                    SplashState.Unauthorized -> Result.Selected(PassQuery.ReauthRequested(true))
                    SplashState.NoLocations, SplashState.NoSelectedLocation -> Result.NeedsLocation
                    is SplashState.Error -> Result.Failure(state.error)
                    else -> Result.Failure(IllegalStateException("Location not changed: $state"))
                }
            )
        }
    }

    /** A starred location is kept with the gyms, as their favourite flag. */
    override fun onStarCheckedChanged(adapter: QuickPickerAdapter, position: Int, isChecked: Boolean) {
        val updated = gyms.mapIndexed { i, gym -> if (i == position) gym.copy(isFavorite = isChecked) else gym }
        credentialsManager.storeGyms(updated)
        gyms = updated
        entries = entries.mapIndexed { i, entry -> if (i == position) entry.copy(isStarred = isChecked) else entry }
        adapter.setItems(entries)
    }

    private fun deliver(result: Result) {
        val key = args.resultListenerKey
        if (key != null) {
            setFragmentResult(key, Result.toBundle(result))
        } else {
            listener?.let { it.tell(result) }
        }
        dismissAllowingStateLoss()
    }

    private fun Listener.tell(result: Result) = when (result) {
        Result.Empty -> {}
        is Result.Selected -> {
            onQuickPickerResult(app.core.common.Result.Success(result.pass()))
            if ((result.pass() as? PassQuery.ReauthRequested)?.isRequested == true) onReauthRequired()
            Unit
        }
        Result.NeedsLocation -> onInitLocationRequested()
        is Result.Failure -> onQuickPickerResult(app.core.common.Result.Error(result.error()))
    }

    sealed class Result {
        /** Closed without a pick. */
        object Empty : Result()

        class Selected(private val pass: PassQuery) : Result() {
            fun pass(): PassQuery = pass
        }

        /** No location is known yet: the user has to choose one first. */
        object NeedsLocation : Result()

        class Failure(private val error: Throwable) : Result() {
            fun error(): Throwable = error
        }

        companion object {
            private const val KIND = "quickpicker.result"
            private const val PASS = "quickpicker.pass"
            private const val ERROR = "quickpicker.error"

            fun toBundle(result: Result): Bundle = Bundle().apply {
                when (result) {
                    Empty -> putString(KIND, "empty")
                    is Selected -> {
                        putString(KIND, "selected")
                        putSerializable(PASS, result.pass())
                    }
                    NeedsLocation -> putString(KIND, "needs_location")
                    is Failure -> {
                        putString(KIND, "failure")
                        putSerializable(ERROR, result.error())
                    }
                }
            }

            /** A bundle without a known kind reads as [Empty]. */
            fun fromBundle(bundle: Bundle): Result = when (bundle.getString(KIND)) {
                "selected" -> Selected(bundle.getSerializable(PASS) as PassQuery)
                "needs_location" -> NeedsLocation
                "failure" -> Failure(bundle.getSerializable(ERROR) as Throwable)
                else -> Empty
            }
        }
    }
}
