/*
 * Builds the navigation requests that leave the video categories screen. The shared actions
 * instance hands out NavDirections objects, and the navigation library reads each one's
 * destination through getActionId and its Bundle of arguments through getArguments. Each private
 * action class compares, hashes and prints itself by its argument values, so two requests with the
 * same arguments are equal.
 */
package app.video

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.namastefitness.R
import java.io.Serializable

object VideoNavigation {
  /**
   * This single shared instance is the only way callers reach the routes, and the concrete action
   * classes stay private.
   */
  val actions = VideoNavigationActions()

  class VideoNavigationActions {
    fun toVideoCategory(
      categoryId: String?
    ): NavDirections =
      VideoCategoryAction(categoryId)

    fun toVideoDetail(videoId: String?, isModal: Boolean = false): NavDirections =
      VideoDetailAction(
        videoId,
        isModal
      )

    // This route carries no arguments, so ActionOnlyNavDirections is enough and supplies an empty
    // bundle.
    fun toInitLocation(): NavDirections =
      ActionOnlyNavDirections(R.id.action_videoCategoriesFragment_to_initLocationActivity)

    fun toAuthentication(launchMode: AuthenticationActivity.StartMode): NavDirections =
      AuthenticationAction(launchMode)
  }

  private class AuthenticationAction(private val launchMode: AuthenticationActivity.StartMode) :
    NavDirections {
    /**
     * The type is checked at run time and Parcelable is tried first. An enum lands in the
     * Serializable branch because Java enums are Serializable, and a type that is neither makes
     * every call throw.
     */
    override fun getArguments(): Bundle = Bundle().also {
        when {
          Parcelable::class.java.isAssignableFrom(AuthenticationActivity.StartMode::class.java) ->
            it.putParcelable("launchMode", launchMode as Parcelable)
          Serializable::class.java.isAssignableFrom(AuthenticationActivity.StartMode::class.java) ->
            it.putSerializable("launchMode", launchMode as Serializable)
          else ->
            throw UnsupportedOperationException(
              AuthenticationActivity.StartMode::class.java.name + " must implement Parcelable or " +
                "Serializable or must be an Enum."
            )
        }
      }
    override fun getActionId(): Int = R.id.action_videoCategoriesFragment_to_authenticationActivity

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is AuthenticationAction) return false

      if (launchMode != other.launchMode) return false

      return true
    }

    override fun hashCode(): Int {
      return launchMode.hashCode()
    }

    override fun toString(): String {
      return "ActionVideoCategoriesFragmentToAuthenticationActivity(launchMode=$launchMode)"
    }
  }

  /**
   * The default is the four-character string "null", not a null reference. toVideoCategory always
   * passes its argument, so a null categoryId is stored as null under the key.
   */
  private class VideoCategoryAction(private val categoryId: String? = "null") : NavDirections {
    override fun getArguments(): Bundle = Bundle().also {
        it.putString("categoryId", categoryId)
      }
    override fun getActionId(): Int = R.id.action_videoCategoriesFragment_to_videoCategoryFragment

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is VideoCategoryAction) return false

      if (categoryId != other.categoryId) return false

      return true
    }

    override fun hashCode(): Int {
      // A null categoryId hashes to 0 through Kotlin's nullable hashCode, which agrees with equals
      // treating two nulls as equal.
      return categoryId.hashCode()
    }

    override fun toString(): String {
      return "ActionVideoCategoriesFragmentToVideoCategoryFragment(categoryId=$categoryId)"
    }
  }

  private class VideoDetailAction(private val videoId: String?, private val isModal: Boolean) :
    NavDirections {
    /**
     * These keys are snake_case, unlike the other actions' keys, and the receiving screen has to
     * read these exact names.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("video_id", this.videoId)
        result.putBoolean("is_modal", this.isModal)
        return result
      }

    override fun getActionId(): Int = R.id.action_videoCategoriesFragment_to_videoDetailFragment

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is VideoDetailAction) return false

      if (videoId != other.videoId) return false
      if (isModal != other.isModal) return false

      return true
    }

    override fun hashCode(): Int {
      // For example, a null videoId hashes to 0, so (null, true) gives 31 * 0 + 1 = 1 and (null,
      // false) gives 0, which keeps the two apart.
      var result = videoId.hashCode()
      result = 31 * result + if (isModal) 1 else 0
      return result
    }

    override fun toString(): String {
      return "ActionVideoCategoriesFragmentToVideoDetailFragment(videoId=$videoId, isModal=$isModal)"
    }
  }
}
