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
 * ([POSServicesFragmentArgs]), or for a class given instead, titled with the class, the items of its
 * program's category at its site (what pays for the class), each with its price; the list stays
 * empty without either or when the catalogue cannot be read. A picked item goes to checkout
 * ([CheckoutApi]) for the signed-in member: unpaid shows the refusal and stays; paid returns the
 * purchase result (555) with the product's and the member's first name, as the categories screen
 * reads them.
 */
class BuyActivity : AppCompatActivity() {
    private val catalogRepository: CatalogRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy)
        val args = POSServicesFragmentArgs.fromBundle(intent.extras ?: Bundle())
        val category = args.posServicesFragmentARGCATEGORY
        val classData = args.posServicesFragmentARGCLASS
        findViewById<Toolbar>(R.id.toolbar)!!.apply {
            title = category?.name ?: classData?.name ?: getString(R.string.navigation_tab_buy)
            setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            setNavigationOnClickListener { finish() }
        }
        val adapter = ItemAdapter(::checkout)
        findViewById<RecyclerView>(R.id.item_list)!!.adapter = adapter
        val request = category?.let { CatalogRequest(it.siteId, it.id) }
            ?: classData?.programId?.let { programId -> classData.siteId?.let { CatalogRequest(it, programId) } }
        if (request != null) {
            catalogRequest = request
            lifecycleScope.launch {
                adapter.items = runCatching {
                    catalogRepository.getCatalogFeed(request).items
                }.getOrDefault(emptyList())
            }
        }
    }

    /** The catalogue category listed, whose site its items are bought at. */
    private lateinit var catalogRequest: CatalogRequest

    private fun checkout(item: CatalogFeedResponse.Item) {
        lifecycleScope.launch {
            if (!CheckoutApi.checkout(item.name, catalogRequest.siteId, item.id, AuthSession.user?.userProfile?.value.orEmpty())) {
                AlertDialog.Builder(this@BuyActivity).setMessage(R.string.checkout_unpaid).setPositiveButton(android.R.string.ok, null).show()
                return@launch
            }
            setResult(
                555,
                Intent().putExtra("ShoppingCart.ARG_PRODUCT_NAME", item.name)
                    .putExtra("ShoppingCart.ARG_USER_FIRST_NAME", AuthSession.user?.firstName)
            )
            finish()
        }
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
