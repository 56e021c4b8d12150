/*
 * Backs a RecyclerView whose list mixes GifItem rows with the string "NATIVE_AD", which
 * getItemViewType maps to an ad row. Rows below position 6 load data.index straight into Glide and
 * are saved under data.fileName. Later rows load data.url through enqueueGif and are saved under
 * data.index, and the same split decides which isGifSaved check hides the download button. Saving
 * copies the shown GifDrawable's buffer into StorageDirs.gifsDir and then rebinds every row. Ad
 * rows share one cached NativeAd: a bind with no cached ad starts an AdLoader, and each ad that
 * arrives replaces and destroys the previous one.
 */
package com.prinelix.birthdaywishes

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.birthday.songwithname.songmaker.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.MalformedURLException
import java.nio.ByteBuffer

/**
 * gifList should hold only GifItem objects and the string "NATIVE_AD"; any other element is typed
 * as ITEM by getItemViewType and then fails the GifItem cast in onBindViewHolder.
 */
class GifAdapter(var context: Context, private val gifList: ArrayList<Any>, private val listener: GifClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
         */
        private const val ITEM = 0
        private const val NATIVE_AD = 1
    }

    /**
     * Pending loads for enqueueGif: linkList[i] goes into viewList[i], so the two lists are always
     * added to and removed from together.
     */
    val linkList = ArrayList<String>()
    val viewList = ArrayList<GifViewHolder>()

    /**
     * One ad shared by every ad row; it stays null until the first load returns, and each later
     * load replaces it.
     */
    var nativeAd: NativeAd? = null


    /**
     * Writes the whole backing array of buffer to Birthday_gif_<name>.gif, overwriting any
     * existing file; for example, name "cake" gives Birthday_gif_cake.gif. A null buffer throws
     * NullPointerException, which neither catch clause handles, so it reaches the caller.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun saveGifByName(buffer: ByteBuffer?, name: String) {
        try {

            val fileName = "Birthday_gif_$name.gif"

            val filePath = File(StorageDirs.gifsDir, fileName)

            val fos = FileOutputStream(filePath)
            val data = ByteArray(buffer!!.capacity())
            // duplicate().clear() gives an independent view spanning 0..capacity, so the copy
            // takes the full capacity whatever the caller's position is, and buffer's own position
            // is left untouched.
            val temp: ByteBuffer = buffer.duplicate().clear() as ByteBuffer
            temp.get(data)
            // use closes the stream even if write throws.
            fos.use { it.write(data, 0, data.size) }

            Toast.makeText(context, "Saved to ${StorageDirs.gifsDir.path}", Toast.LENGTH_SHORT)
                .show()

            // Rebinds all rows so that onBindViewHolder's file check hides the download button of
            // the saved item.
            notifyDataSetChanged()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            // Opening the file throws FileNotFoundException, an IOException, when the directory is
            // missing or unwritable, so that case also ends here.
            e.printStackTrace()
            Toast.makeText(context, "ERROR: failed to download gif", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Same as saveGifByName, but the name comes from the index; for example, index 12 gives
     * Birthday_gif_12.gif.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun saveGifByIndex(buffer: ByteBuffer?, index: Int) {
        try {

            val fileName = "Birthday_gif_$index.gif"

            val filePath = File(StorageDirs.gifsDir, fileName)

            val fos = FileOutputStream(filePath)
            val data = ByteArray(buffer!!.capacity())
            val temp: ByteBuffer = buffer.duplicate().clear() as ByteBuffer
            temp.get(data)
            fos.use { it.write(data, 0, data.size) }

            Toast.makeText(context, "Saved to ${StorageDirs.gifsDir.path}", Toast.LENGTH_SHORT)
                .show()

            notifyDataSetChanged()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(context, "ERROR: failed to download gif", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Only a regular file counts, so a directory with the same name gives false.
     */
    fun isGifSavedByName(name: String): Boolean {
        val fileName = "Birthday_gif_$name.gif"
        val filePath = File(StorageDirs.gifsDir, fileName)
        return filePath.isFile
    }

    /**
     * Uses the same file name that saveGifByIndex writes.
     */
    fun isGifSavedByIndex(index: Int): Boolean {
        val fileName = "Birthday_gif_$index.gif"
        val filePath = File(StorageDirs.gifsDir, fileName)
        return filePath.isFile
    }

    /**
     * Raised by GifViewHolder.handleClick: onItemDownload for rows 0-5 with the file name,
     * onItemClick for rows after 6 with the URL, and both pass GifItem.index as itemId.
     */
    interface GifClickListener {
        fun onItemClick(link: String, itemId: Int)
        fun onItemDownload(name: String, itemId: Int)
    }

    /**
     * Starts the Glide load at once when linkList is empty; otherwise it appends the pair, which
     * the completion listener of an earlier load starts later.
     */
    fun enqueueGif(link: String, viewHolder: GifViewHolder) {

        if (linkList.isEmpty()) {
            loadGifIntoHolder(link, viewHolder)
        } else {
            linkList.add(link)
            viewList.add(viewHolder)
        }
    }

    /**
     * Loads link as an animated GIF into the holder's gifView and shows the placeholder until it
     * finishes; a source that cannot be decoded as a GIF ends in onLoadFailed.
     */
    fun loadGifIntoHolder(link: String, viewHolder: GifViewHolder) {
        val requestListener: RequestListener<GifDrawable> =
            object : RequestListener<GifDrawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Success and failure both start the next pending load, so one bad URL does
                    // not stall the rest of linkList.
                    if (linkList.isNotEmpty()) {
                        // removeAt(0) takes the oldest entry, so pending loads start in the order
                        // they were added.
                        val url = linkList.removeAt(0)
                        val view = viewList.removeAt(0)

                        loadGifIntoHolder(url, view)
                    }

                    // Returning false lets Glide go on to its default failure handling on the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: GifDrawable?,
                    model: Any,
                    target: Target<GifDrawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    if (linkList.isNotEmpty()) {
                        val url = linkList.removeAt(0)
                        val view = viewList.removeAt(0)

                        loadGifIntoHolder(url, view)
                    }
                    // Returning false lets Glide set the GIF on the target as usual.
                    return false
                }
            }

        Glide.with(context)
            .asGif()
            .load(link)
            .listener(requestListener)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .placeholder(R.drawable.placeholder)
            .into(viewHolder.gifView)
    }

    /**
     * viewType comes from getItemViewType; any value other than the two codes falls back to an
     * item row.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View

        return when (viewType) {
            ITEM -> {
                view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.gifs_list_row_item, viewGroup, false)
                GifViewHolder(view)
            }
            NATIVE_AD -> {

                // The layout must contain R.id.ad_view and the asset ids that NativeAdViewHolder
                // looks up.
                val adLayout =
                    LayoutInflater.from(viewGroup.context).inflate(
                        R.layout.ad_unified_rv, viewGroup, false
                    )

                NativeAdViewHolder(adLayout)
            }
            else -> {
                view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.gifs_list_row_item, viewGroup, false)
                GifViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return gifList.size

    }

    override fun getItemViewType(position: Int): Int {
        // Uses equals, so only an element equal to the string "NATIVE_AD" becomes an ad row.
        return if (gifList[position] == "NATIVE_AD") NATIVE_AD else ITEM
    }

    /**
     * Registers the asset views on the NativeAdView once per holder, which lets the SDK track
     * them.
     */
    class NativeAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adView: NativeAdView =
            itemView.findViewById(R.id.ad_view)

        init {
            adView.mediaView = adView.findViewById(R.id.ad_media)

            // Register the view used for each individual asset.
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            adView.bodyView = adView.findViewById(R.id.ad_body)
            adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
            adView.iconView = adView.findViewById(R.id.ad_app_icon)
            adView.priceView = adView.findViewById(R.id.ad_price)
            adView.starRatingView = adView.findViewById(R.id.ad_stars)
            adView.storeView = adView.findViewById(R.id.ad_store)
            adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (getItemViewType(position) == NATIVE_AD) {

            val ad: NativeAd? = nativeAd

            val adHolder = holder as NativeAdViewHolder
            val adView = adHolder.adView

            // With no cached ad, a new load starts and its result is drawn into this adView when
            // it arrives; every such bind starts its own load.
            if (ad == null) {
                loadNativeAd(adView)
            } else {
                populateAdView(ad, adView)
            }

        } else {
            val data = gifList[position] as GifItem

            val viewHolder = holder as GifViewHolder


            // Rows 0-5 pass data.index itself to Glide as the model, while later rows load
            // data.url through enqueueGif.
            if (position < 6) {
                Glide.with(context)
                    .asGif()
                    .load(data.index)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.placeholder)
                    .into(viewHolder.gifView)

            } else {
                enqueueGif(data.url, viewHolder)
            }


            // The handler keeps the position and data from this bind, and each rebind replaces it.
            viewHolder.downloadButton.setOnClickListener { onDownloadClick(position, viewHolder, data, it) }


            // The button is hidden once the matching file exists, and shown again on a recycled row.
            if (if (position < 6) isGifSavedByName(data.fileName) else isGifSavedByIndex(data.index))
                viewHolder.downloadButton.visibility = View.GONE
            else
                viewHolder.downloadButton.visibility = View.VISIBLE
        }

    }

    /**
     * Saves whatever gifView currently shows. If the placeholder or any other non-GifDrawable is
     * still showing, the cast throws and the toast reports the GIF as unavailable.
     */
    private fun onDownloadClick(position: Int, holder: GifViewHolder, data: GifItem, view: View) {
        try {
            if (position < 6) {
                val gif = holder.gifView.drawable as GifDrawable
                saveGifByName(gif.buffer, data.fileName)
            } else {
                val gif = holder.gifView.drawable as GifDrawable
                saveGifByIndex(gif.buffer, data.index)
            }


        } catch (e: Exception) {
            Toast.makeText(context, "ERROR: gif not available!", Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Declared inner so that handleClick can read gifList and listener of the adapter.
     */
    inner class GifViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var gifView: ImageView = v.findViewById(R.id.gif_view)
        var downloadButton: ImageView = v.findViewById(R.id.btn_download)

        init {
            gifView.setOnClickListener { handleClick(it) }
        }

        private fun handleClick(view: View) {
            // The first six rows report a download, position 6 is the ad slot, and every later row
            // reports a click with its link.
            if (bindingAdapterPosition < 6) {

                val data = gifList[bindingAdapterPosition] as GifItem

                listener.onItemDownload(data.fileName, data.index)
            } else if (bindingAdapterPosition == 6) {
                return
            } else {

                val data = gifList[bindingAdapterPosition] as GifItem

                listener.onItemClick(data.url, data.index)
            }
        }

    }

    /**
     * Requests one ad for the unit id in R.string.native_advance_id_gifact; NativeAdListener
     * receives the failures, and a loaded ad goes to onAdLoaded for this adView.
     */
    private fun loadNativeAd(adView: NativeAdView) {
        val adLoader = AdLoader.Builder(context, context.getString(R.string.native_advance_id_gifact))
            .forNativeAd { onAdLoaded(adView, it) }
            .withAdListener(NativeAdListener())
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    private fun onAdLoaded(adView: NativeAdView, ad: NativeAd) {
        // The previous ad is destroyed before it is replaced, so only the newest ad is kept.
        nativeAd?.destroy()
        nativeAd = ad
        populateAdView(ad, adView)
    }

    /**
     * Swaps the loading layout for the ad layout and fills the headline, call to action, icon and
     * star rating. Each optional asset the ad lacks is hidden, and the ad is registered last.
     */
    private fun populateAdView(ad: NativeAd, adView: NativeAdView) {

        adView.findViewById<View>(R.id.ad_layout).visibility = View.VISIBLE
        adView.findViewById<View>(R.id.loading_layout).visibility = View.GONE

        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)

        (adView.headlineView as TextView).text = ad.headline
        // INVISIBLE keeps the button's space so the layout does not shift, whereas a missing icon
        // uses GONE and frees its space.
        if (ad.callToAction == null) {
            adView.callToActionView!!.visibility = View.INVISIBLE
        } else {
            adView.callToActionView!!.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = ad.callToAction
        }
        if (ad.icon == null) {
            adView.iconView!!.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                ad.icon!!.drawable
            )
            adView.iconView!!.visibility = View.VISIBLE
        }
        if (ad.starRating == null) {
            adView.starRatingView!!.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar?)?.rating = ad.starRating!!.toFloat()
            adView.starRatingView!!.visibility = View.VISIBLE
        }

        // Called after the asset views are set, so the SDK sees the final views.
        adView.setNativeAd(ad)

    }
}
