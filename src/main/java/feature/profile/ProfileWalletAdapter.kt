/*
 * Shows a wallet list of PaymentState rows: purchases, payment methods, an account balance, and
 * empty or action placeholders, grouped under section headers. getItemViewType remaps rows the
 * base adapter reports as -59 to one of four wallet codes. getLayoutResId, onCreateItemViewHolder
 * and onBindItemViewHolder then switch on those same codes to pick a layout, a view-binding holder
 * and a mapping function that turns each state into a UI item. Section titles come from the
 * companion's headerProvider. Click listeners are set on the adapter and read from rows only at
 * click time.
 */
package feature.profile

import android.content.Context
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.profile.form.toAccountBalanceItem
import app.profile.form.toActionItem
import app.profile.form.toCardItem
import app.profile.form.toEmptyItem
import app.profile.form.toOtherItem
import app.profile.form.toPurchaseItem
import app.support.ContextColors
import com.weldaza.fma.feature.common.view.setOnClickAction
import com.weldaza.fma.feature.profile.presentation.PaymentState
import com.weldaza.namastefitness.R
import databinding.AccountBalanceRowBinding
import databinding.EmptyActionRowBinding
import databinding.PaymentMethodRowBinding
import databinding.PurchaseRowBinding
import java.lang.ref.WeakReference
import domain.PaymentMethod2
import app.ui.adapter.BaseRecyclerAdapter
import uimodel.AccountBalanceItem
import presentation.ActionState
import presentation.EmptyVisitItemState
import uimodel.PaymentMethodItem
import uimodel.PurchaseItemState

/**
 * Passes the base adapter a header row layout, android.R.id.text1 as a text view id, the items,
 * and a provider that gives each item its section title.
 */
@StabilityInferred(parameters = 0)
public class ProfileWalletAdapter(
  context: Context,
  items: List<PaymentState>,
) : BaseRecyclerAdapter<PaymentState>(context, R.layout.profile_schedule_header_row,
    android.R.id.text1, items, SectionHeaders.headerProvider(context)) {
  /**
   * The adapter also keeps a strong reference to each listener, so a lambda that nothing else
   * references stays reachable for as long as the adapter does.
   */
  private var actionClickListener: WeakReference<() -> Unit>? = null

  /**
   * Weak handle to the trashcan click listener; PaymentMethodViewHolder dereferences it on each
   * click and passes the row's layoutPosition.
   */
  private var itemClickListener: WeakReference<(position: Int) -> Unit>? = null

  /**
   * The click handlers read only the weak fields, never these strong copies.
   */
  private var actionClickListenerStrong: (() -> Unit)? = null

  private var itemClickListenerStrong: ((position: Int) -> Unit)? = null

  /**
   * Replaces any earlier listener. Rows bound before the call still use the new one, because they
   * read the field when clicked, not when bound.
   */
  public fun setActionClickListener(listener: () -> Unit) {
    this.actionClickListenerStrong = listener
    this.actionClickListener = WeakReference(listener)
  }

  /**
   * Same replacement rule as setActionClickListener; the listener receives the clicked row's
   * layout position.
   */
  public fun setItemClickListener(listener: (position: Int) -> Unit) {
    this.itemClickListenerStrong = listener
    this.itemClickListener = WeakReference(listener)
  }

  /**
   * Example: a PaymentMethodState wrapping a GiftCardType returns -790, the same code as bank
   * accounts, credit cards and other types, so all of them share one layout and holder. Empty and
   * ActionState both map to -589. Any base code other than -59 is returned unchanged.
   */
  public override fun getItemViewType(position: Int): Int {
    val currentViewType : Int = super.getItemViewType(position)
    // Only rows the base adapter reports as -59 get a wallet-specific view type.
    return when (currentViewType) {
      -59 -> {
        when (val item = getItem(position)) {
          is PaymentState.Empty -> {
            -589
          }

          is PaymentState.Purchase -> {
            -791
          }

          is PaymentState.PaymentMethodState -> {
            // Used as an expression with no else branch, this when must cover every PaymentMethod2
            // subtype; sectionTitle has the same requirement.
            when (item.paymentMethodEntity) {
              is PaymentMethod2.AccountBalanceType -> {
                -789
              }

              is PaymentMethod2.BankAccountType -> {
                -790
              }

              is PaymentMethod2.CreditCardType2 -> {
                -790
              }

              is PaymentMethod2.OtherPaymentType -> {
                -790
              }

              is PaymentMethod2.GiftCardType -> {
                -790
              }
            }
          }

          is PaymentState.ActionState -> {
            -589
          }
        }
      }

      else -> {
        currentViewType
      }
    }
  }

  /**
   * Each branch casts the holder and the item to the types its code implies. This holds only while
   * getItemViewType, onCreateItemViewHolder and getLayoutResId agree on the codes; codes outside
   * the four bind nothing here.
   */
  protected override fun onBindItemViewHolder(
    position: Int,
    viewHolder: RecyclerView.ViewHolder,
    viewType: Int,
  ) {
    when (viewType) {
      -791 -> {
        val holder : PurchaseViewHolder = viewHolder as PurchaseViewHolder
        val item : PaymentState.Purchase = getItem(position) as PaymentState.Purchase
        holder.bind(toPurchaseItem(item))
      }

      -790 -> {
        val holder : PaymentMethodViewHolder = viewHolder as PaymentMethodViewHolder
        val itemWrapper : PaymentState.PaymentMethodState = getItem(position) as PaymentState.PaymentMethodState
        val item : PaymentMethod2 = itemWrapper.paymentMethodEntity
        val context : Context = getContext()
        // Credit cards and bank accounts go through toCardItem; gift cards and other payment
        // types, the only other subtypes mapped to -790, go through toOtherItem.
        when (item) {
          is PaymentMethod2.CreditCardType2, is PaymentMethod2.BankAccountType -> {
            holder.bind(toCardItem(item, context))
          }
          else -> {
            holder.bind(toOtherItem(item, context))
          }
        }
      }

      -789 -> {
        val holder : AccountBalanceViewHolder = viewHolder as AccountBalanceViewHolder
        val itemWrapper : PaymentState.PaymentMethodState = getItem(position) as PaymentState.PaymentMethodState
        val item : PaymentMethod2.AccountBalanceType = itemWrapper.paymentMethodEntity as PaymentMethod2.AccountBalanceType
        val context : Context = getContext()
        holder.bind(toAccountBalanceItem(item, context))
      }

      -589 -> {
        val holder : EmptyActionViewHolder = viewHolder as EmptyActionViewHolder
        // The else branch is empty because getItemViewType maps only Empty and ActionState to
        // -589.
        when (val item = getItem(position)) {
          is PaymentState.Empty -> {
            holder.bind(toEmptyItem(item, getContext()))
          }

          is PaymentState.ActionState -> {
            holder.bind(toActionItem(item, getContext()))
          }

          else -> {
          }
        }
      }
    }
  }

  protected override fun onCreateItemViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder {
    return when (viewType) {
      -791 -> {
        PurchaseViewHolder(PurchaseRowBinding.bind(view))
      }

      -790 -> {
        PaymentMethodViewHolder(PaymentMethodRowBinding.bind(view))
      }

      -789 -> {
        AccountBalanceViewHolder(AccountBalanceRowBinding.bind(view))
      }

      -589 -> {
        EmptyActionViewHolder(EmptyActionRowBinding.bind(view))
      }

      else -> {
        // Unknown codes fall back to the payment-method holder, matching getLayoutResId's
        // fallback, so the binding is built from the layout it expects.
        PaymentMethodViewHolder(PaymentMethodRowBinding.bind(view))
      }
    }
  }

  protected override fun getEmptyText(): String = ""

  /**
   * Must return the layout whose views the holder for the same code binds to. For example, -789
   * inflates the account-balance row that AccountBalanceRowBinding.bind reads.
   */
  protected override fun getLayoutResId(viewType: Int): Int {
    return when (viewType) {
      -791 -> {
        R.layout.fragment_profile_wallet_purchase
      }

      -790 -> {
        R.layout.fragment_profile_wallet_payment_method_row
      }

      -789 -> {
        R.layout.fragment_profile_wallet_account_balance_row
      }

      -589 -> {
        R.layout.fragment_profile_empty_action_row
      }

      else -> {
        R.layout.fragment_profile_wallet_payment_method_row
      }
    }
  }

  private inner class EmptyActionViewHolder(
    private val binding: EmptyActionRowBinding,
  ) : ItemViewHolder(binding.root) {
    public fun bind(item: EmptyVisitItemState) {
      binding.title.apply {
        text = item.title
        // Title and subtitle are each hidden when blank, so a state with only a title shows a
        // single line.
        isVisible = !item.title.isBlank()
      }
      binding.subtitle.apply {
        text = item.subtitle
        isVisible = !item.subtitle.isBlank()
      }
      val action : ActionState? = item.action
      // Only a LinkAction shows the link. Any other action, including null, hides it, which also
      // resets a link left visible by a recycled row.
      when (action) {
        is ActionState.LinkAction -> {
          binding.link.apply {
            isVisible = true
            text = action.text
            // The listener is looked up at click time, so the click does nothing until
            // setActionClickListener has been called.
            setOnClickListener { (this@ProfileWalletAdapter.actionClickListener)?.get()?.invoke() }
          }
        }

        else -> {
          binding.link.isVisible = false
        }
      }
    }
  }

  private inner class AccountBalanceViewHolder(
    private val binding: AccountBalanceRowBinding,
  ) : ItemViewHolder(binding.root) {
    public fun bind(item: AccountBalanceItem) {
      binding.title.text = item.title
      binding.price.apply {
        text = item.balance
        setTextColor(item.balanceColor)
      }
    }
  }

  private inner class PurchaseViewHolder(
    private val binding: PurchaseRowBinding,
  ) : ItemViewHolder(binding.root) {
    public fun bind(item: PurchaseItemState) {
      // The purchase date is inserted into the profile_wallet_item_purchased string resource to
      // form the subtitle.
      binding.title.text = item.name
      binding.subtitle.text = getContext().getString(R.string.profile_wallet_item_purchased,
          item.date)
      binding.price.text = item.price
    }
  }

  public inner class PaymentMethodViewHolder(
    private val binding: PaymentMethodRowBinding,
  ) : ItemViewHolder(binding.root) {
    public fun bind(item: PaymentMethodItem) {
      binding.icon.apply {
        // Only a positive resource id is loaded; with zero or less, the icon view is left as it
        // is.
        if (item.iconRes > 0) {
          setImageDrawable(ContextCompat.getDrawable(this@ProfileWalletAdapter.getContext(), item.iconRes))
        }
      }
      binding.title.text = item.title
      binding.subtitle.apply {
        // The divider follows the subtitle and is shown only when the subtitle text is not blank.
        if (!item.subtitle.isBlank()) {
          text = item.subtitle
          isVisible = true
          binding.subtitleDivider.isVisible = true
        } else  {
          isVisible = false
          binding.subtitleDivider.isVisible = false
        }
      }
      binding.action.apply {
        // The action text and the trashcan exclude each other. Non-blank actionText shows the text
        // and hides the trashcan; otherwise the trashcan shows unless hideTrashCan is true.
        if (!item.actionText.isBlank()) {
          text = item.actionText
          isVisible = true
          binding.trashcan.isVisible = false
        } else  {
          isVisible = false
          binding.trashcan.isVisible = !item.hideTrashCan
          binding.trashcan.setOnClickAction {
            // layoutPosition is read when the trashcan is clicked, not when the row is bound, so
            // the listener gets the row's position at that moment.
            this@ProfileWalletAdapter.itemClickListener?.get()?.invoke(layoutPosition)
          }
        }
      }
      binding.date.apply {
        text = item.note
        isVisible = !item.note.isBlank()
      }
      binding.description.apply {
        if (!item.caption.isBlank()) {
          text = item.caption
          isVisible = true
        } else  {
          isVisible = false
        }
        // The value is a theme attribute id, resolved against the adapter context's theme, so
        // error and normal captions both follow the current theme.
        val textColorRes : Int = if (item.isError) {
          R.attr.`errorTextColor`
        } else  {
          R.attr.`secondaryTextColor`
        }
        setTextColor(ContextColors.resolveColor(this@ProfileWalletAdapter.getContext(), textColorRes))
      }
    }
  }

  public companion object SectionHeaders {
    /**
     * Example: an AccountBalanceType method gets the account-balance header and a Purchase gets
     * the purchase-history header. Every other state, including Empty and ActionState, gets the
     * payment-methods header.
     */
    private fun sectionTitle(context: Context, itemState: PaymentState): String {
      val titleRes : Int = when (itemState) {
        is PaymentState.ActionState -> {
          R.string.profile_wallet_payment_methods_section_header_label
        }

        is PaymentState.Empty -> {
          R.string.profile_wallet_payment_methods_section_header_label
        }

        is PaymentState.Purchase -> {
          R.string.profile_wallet_purchase_history_section_header_label
        }

        is PaymentState.PaymentMethodState -> {
          when (itemState.paymentMethodEntity) {
            is PaymentMethod2.AccountBalanceType -> {
              R.string.profile_wallet_account_balance_section_header_label
            }

            is PaymentMethod2.BankAccountType -> {
              R.string.profile_wallet_payment_methods_section_header_label
            }

            is PaymentMethod2.CreditCardType2 -> {
              R.string.profile_wallet_payment_methods_section_header_label
            }

            is PaymentMethod2.OtherPaymentType -> {
              R.string.profile_wallet_payment_methods_section_header_label
            }

            is PaymentMethod2.GiftCardType -> {
              R.string.profile_wallet_payment_methods_section_header_label
            }
          }
        }
      }
      return context.getString(titleRes)
    }

    /**
     * Captures the context, so each title is resolved from string resources whenever the base
     * adapter asks for an item's header text.
     */
    public fun headerProvider(context: Context): BaseRecyclerAdapter.HeaderTextProvider<PaymentState> =
        BaseRecyclerAdapter.HeaderTextProvider<PaymentState> { item -> sectionTitle(context, item) }
  }
}
