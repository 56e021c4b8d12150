/*
 * Shows a GIF in a full-screen preview and lets the user share it. Glide loads the GIF from a link
 * or from a drawable resource, depending on the FILE_TYPE extra. On share, the activity checks
 * storage permission and takes the bytes of the GIF drawable now in the ImageView. It writes them
 * to a file under StorageDirs.gifsDir, named from the id or name extra, and hands that file to a
 * chooser through a FileProvider URI. The extension functions below run in that order and need
 * only an Activity as receiver.
 */
package com.prinelix.birthdaywishes.main.gifs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.prinelix.birthdaywishes.PermissionUtils
import com.prinelix.birthdaywishes.StorageDirs
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.birthday.songwithname.songmaker.R
import com.bumptech.glide.Glide
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.MalformedURLException
import java.nio.ByteBuffer

class GifPreviewActivity : AppCompatActivity() {


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gif_preview)
        var gifPreview: ImageView = findViewById(R.id.gif_preview)

        var gifType = intent.getStringExtra("FILE_TYPE")
        // Any FILE_TYPE other than REMOTE, null included (Kotlin's nullable equals returns false
        // then), loads the resource id from ID; a missing ID gives -1.
        var gifRequest =
            if (gifType.equals("REMOTE")) {
                var link = intent.getStringExtra("FILE_LINK")
                Glide.with(this).asGif().load(link)
            } else {
                var id = intent.getIntExtra("ID", -1)
                Glide.with(this).asGif().load(id)
            }

        // The placeholder stays in the view until the GIF decodes, which is why the share handler
        // checks the drawable type.
        gifRequest.placeholder(R.drawable.placeholder).into(gifPreview)


        var btnBack : ImageView = findViewById(R.id.btn_back)
        btnBack.setOnClickListener {
            finish()
        }
        var btnShare: ImageView = findViewById(R.id.btn_share)
        btnShare.setOnClickListener {
            if (ensureStoragePermission()) {
                var isRemote = intent.getStringExtra("FILE_TYPE").equals("REMOTE")
                // Sharing reads the bytes from the displayed drawable; while the placeholder still
                // shows (loading, or the load failed) there is nothing to share yet.
                var gif: GifDrawable = gifPreview.drawable as? GifDrawable ?: return@setOnClickListener
                var bufferData = gif.buffer
                if (isRemote) {
                    // Remote GIFs are named by FILE_ID (default 1), local ones by FILE_NAME.
                    var fileId = intent.getIntExtra("FILE_ID",1)
                    saveGifById(bufferData, fileId)
                } else {
                    var name = intent.getStringExtra("FILE_NAME")
                    saveGifByName(bufferData, name)
                }
            }
        }
    }
}
    // Storage check, save and share, which DownloadShareGIF's Share uses too.
    fun Activity.ensureStoragePermission(): Boolean {
        // Returns false right after asking for the permission with request code 1, so that tap
        // stops there; a later tap proceeds once it is granted.
        val listPermissionsNeeded: MutableList<String> = ArrayList()
        if (!PermissionUtils.hasStoragePermission(this)) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toTypedArray(), 1)
            return false
        }
        return true
    }
    fun Activity.saveGifById(bufferData: ByteBuffer?, id: Int) {
        try {
            val mediaFile = "Birthday_gif_$id.gif"
            val dest = File(StorageDirs.gifsDir, mediaFile)
            // Opening the stream truncates any file of the same name, so sharing GIF 7 twice
            // rewrites Birthday_gif_7.gif.
            val fos = FileOutputStream(dest)

            val len: Int = bufferData!!.capacity()
            // duplicate() shares the bytes but has its own position and limit, and clear() sets
            // them to 0 and capacity, so get fills the whole array without moving the drawable's
            // buffer; the cast is needed because clear() is declared to return Buffer.
            val array = ByteArray(len)
            (bufferData.duplicate().clear() as ByteBuffer).get(array)

            fos.use { it.write(array, 0, len) }

            try {
                // Sharing starts only after use has closed the stream, so the receiving app gets
                // the complete file.
                shareGifFile(dest.path)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }

        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(this, "ERROR: failed to download gif", Toast.LENGTH_SHORT).show()
        }

    }
    fun Activity.saveGifByName(bufferData: ByteBuffer?, name: String?) {
        try {
            // Same steps as saveGifById; a null name still yields a file, Birthday_gif_null.gif.
            val mediaFile = "Birthday_gif_$name.gif"
            val dest = File(StorageDirs.gifsDir, mediaFile)
            val fos = FileOutputStream(dest)

            val len: Int = bufferData!!.capacity()
            val array = ByteArray(len)
            (bufferData.duplicate().clear() as ByteBuffer).get(array)

            fos.use { it.write(array, 0, len) }

            try {
                shareGifFile(dest.path)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }

        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(this, "ERROR: failed to download gif", Toast.LENGTH_SHORT).show()
        }

    }

    fun Activity.shareGifFile(path: String) {


        // getUriForFile throws IllegalArgumentException when no FileProvider with this authority
        // covers the gifs directory.
        val photoURI =
            FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", File(path))
        val shareIntent = Intent(Intent.ACTION_SEND)
        // The read grant lets the chosen app open the content URI without holding a storage
        // permission itself.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.setDataAndType(photoURI, "image/*")
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
        startActivity(Intent.createChooser(shareIntent, "Share Gif"))
    }
