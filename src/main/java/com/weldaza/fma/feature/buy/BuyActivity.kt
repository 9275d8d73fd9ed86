package com.weldaza.fma.feature.buy

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.auth.session.AuthSession
import app.model.CatalogRepository
import app.params.CatalogRequest
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogFeedResponse
import com.weldaza.fma.views.fragments.POSServicesFragmentArgs
import com.weldaza.namastefitness.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import qf.CheckoutApi
import java.text.NumberFormat

/**
 * The buy screen: the items of the catalogue category given as its argument
 * ([POSServicesFragmentArgs]), each with its price; the list stays empty without a category or when
 * the catalogue cannot be read. A picked item goes to checkout ([CheckoutApi]): unpaid shows the
 * refusal and stays; paid returns the purchase result (555) with the product's and the member's
 * first name, as the categories screen reads them.
 */
class BuyActivity : AppCompatActivity() {
    private val catalogRepository: CatalogRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy)
        val category = POSServicesFragmentArgs.fromBundle(intent.extras ?: Bundle()).posServicesFragmentARGCATEGORY
        findViewById<Toolbar>(R.id.toolbar)!!.apply {
            title = category?.name ?: getString(R.string.navigation_tab_buy)
            setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            setNavigationOnClickListener { finish() }
        }
        val adapter = ItemAdapter(::checkout)
        findViewById<RecyclerView>(R.id.item_list)!!.adapter = adapter
        if (category != null) {
            lifecycleScope.launch {
                adapter.items = runCatching {
                    catalogRepository.getCatalogFeed(CatalogRequest(category.siteId, category.id)).items
                }.getOrDefault(emptyList())
            }
        }
    }

    private fun checkout(item: CatalogFeedResponse.Item) {
        if (!CheckoutApi.checkout(item.name)) {
            AlertDialog.Builder(this).setMessage(R.string.checkout_unpaid).setPositiveButton(android.R.string.ok, null).show()
            return
        }
        setResult(
            555,
            Intent().putExtra("ShoppingCart.ARG_PRODUCT_NAME", item.name)
                .putExtra("ShoppingCart.ARG_USER_FIRST_NAME", AuthSession.user?.firstName)
        )
        finish()
    }

    private class ItemAdapter(private val onClick: (CatalogFeedResponse.Item) -> Unit) : RecyclerView.Adapter<ItemAdapter.Holder>() {
        class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

        var items: List<CatalogFeedResponse.Item> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_service_category, parent, false) as TextView)

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.text.text = listOfNotNull(item.name, item.price?.let { NumberFormat.getCurrencyInstance().format(it) })
                .joinToString("  ")
            holder.text.setOnClickListener { onClick(item) }
        }
    }
}
