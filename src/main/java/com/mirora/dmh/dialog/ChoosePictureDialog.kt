/*
 * Lets the user take a photo or pick one from the gallery, then returns a resized, recompressed
 * copy through callback. A camera or album tap first asks for permission through the host, then
 * starts the matching activity for a result. onActivityResult turns that result into a file path,
 * compress shrinks the file, and callback gets the saved copy before the dialog closes. cameraFile
 * links openCamera and onActivityResult: it holds where the camera was told to write.
 */
package com.mirora.dmh.dialog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.mirora.dmh.FILEPROVIDER_AUTHORITY
import com.mirora.dmh.utils.createFileName
import com.mirora.dmh.utils.picture.PictureResultModel
import com.mirora.dmh.utils.picture.compressBitmapQuality
import com.mirora.dmh.utils.picture.getImageOrientation
import com.mirora.dmh.utils.picture.rotateBitmap
import com.mirora.dmh.utils.saveBitmapFile
import java.io.File

/**
 * 选择图片弹窗：拍照或从相册选择，图片经旋转校正、压缩后保存，结果通过 callback 返回后关闭弹窗
 */
class ChoosePictureDialog(private val callback: (PictureResultModel?) -> Unit) : BaseDialogFragment() {

    private lateinit var tvCamera: TextView
    private lateinit var tvAlbum: TextView
    private lateinit var tvCancel: TextView

    /**
     * 拍照输出的文件
     */
    private var cameraFile: File? = null

    /**
     * The rows are built here, so the lateinit text views exist before getClickView reads them.
     */
    override fun getLayoutResOrView(): Any {
        val context = requireContext()
        tvCamera = createItem("拍照")
        tvAlbum = createItem("从相册选择")
        tvCancel = createItem("取消")
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(tvCamera)
            addView(tvAlbum)
            addView(tvCancel)
        }
    }

    private fun createItem(text: String): TextView {
        // Converts 16dp to pixels for this screen; at density 3 that is 48 px of padding on each
        // side.
        val padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics
        ).toInt()
        return TextView(requireContext()).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setPadding(padding, padding, padding, padding)
        }
    }

    override fun getClickView(view: View): List<View> {
        return listOf(tvCamera, tvAlbum, tvCancel)
    }

    override fun initDialogUI(view: View) {}

    override fun onSingleClick(view: View) {
        when (view) {
            tvCamera -> {
                // When permission is refused nothing happens, and the dialog stays open.
                getPermission(listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) { isGranted, _ ->
                    if (isGranted) {
                        openCamera()
                    }
                }
            }
            tvAlbum -> {
                getPermission(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) { isGranted, _ ->
                    if (isGranted) {
                        openAlbum()
                    }
                }
            }
            tvCancel -> {
                // Allowing state loss lets the dialog close even after the host's state has been
                // saved.
                dismissAllowingStateLoss()
            }
        }
    }

    private fun openCamera() {
        // Each photo gets a fresh name from createFileName inside the app's own pictures folder.
        val file = File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), createFileName())
        cameraFile = file
        val uri = if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(requireContext(), FILEPROVIDER_AUTHORITY, file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, uri)
            // Lets the camera app write into the content uri it is given.
            addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    private fun openAlbum() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_ALBUM)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 取消拍照或选图时弹窗保留，可重新选择
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // A null path ends here with no callback and the dialog left open. This covers an unknown
        // request code, missing intent data, a failed copy, or a cameraFile that was never set.
        val path = when (requestCode) {
            REQUEST_CAMERA -> cameraFile?.absolutePath
            REQUEST_ALBUM -> data?.data?.let { copyToCache(it) }
            else -> null
        } ?: return
        val result = compress(path) ?: return
        callback(result)
        dismissAllowingStateLoss()
    }

    /**
     * 相册返回的是content uri，先复制到缓存目录得到文件路径
     */
    private fun copyToCache(uri: Uri): String? {
        val file = File(requireContext().cacheDir, createFileName())
        // openInputStream can return null when the provider cannot open the uri; the result is
        // then dropped.
        val input = requireContext().contentResolver.openInputStream(uri) ?: return null
        // use closes both streams, even when the copy throws.
        input.use { ins ->
            file.outputStream().use { ins.copyTo(it) }
        }
        return file.absolutePath
    }

    /**
     * 按采样率解码（长边不超过 MAX_SIDE），按拍摄方向旋转，压缩到 TARGET_SIZE_KB 左右后保存
     */
    private fun compress(path: String): PictureResultModel? {
        // This first decode reads only the size and allocates no pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sampleSize = 1
        // Doubles the sample size until the long side fits MAX_SIDE. A 4000x3000 photo gives 4000,
        // then 2000, then 1000, so sampleSize is 4 and the decode is about 1000x750. When the size
        // can't be read the sides are -1, the loop is skipped, and the next decode returns null.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2
        }
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: return null
        // Rotation uses the orientation getImageOrientation reads from the source path, not from
        // the decoded bitmap.
        val rotated = bitmap.rotateBitmap(getImageOrientation(path))
        // A null from the quality compression ends the call with no callback.
        val compressed = compressBitmapQuality(rotated, TARGET_SIZE_KB) ?: return null
        // saveBitmapFile 不会创建目录
        File(Environment.getExternalStorageDirectory().absolutePath + "/makeMoney/image/").mkdirs()
        // The caller gets the path of the newly saved file, not the source path.
        return PictureResultModel(saveBitmapFile(compressed).absolutePath)
    }

    companion object {
        /**
         * These request codes only have to differ from each other within this fragment.
         */
        private const val REQUEST_CAMERA = 1
        private const val REQUEST_ALBUM = 2
        private const val MAX_SIDE = 1280
        private const val TARGET_SIZE_KB = 300
    }
}
