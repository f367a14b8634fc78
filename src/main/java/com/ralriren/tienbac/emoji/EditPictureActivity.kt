/*
 * Runs a photo-editing screen. It starts from a built-in sample picture, which the user can
 * replace from the gallery or the camera, and adds shapes, erasing, text, emoji, stickers and
 * filters through a PhotoEditor bound to the layout's editor view. Clicks in the horizontal tool
 * list reach onToolClick, which opens dialogs or the filter panel. Their adapters call back into
 * this activity through the callback interfaces it implements, and the shape dialog's controls go
 * through mProperties to change the one shared ShapeBuilder. Save writes a PNG into the public
 * Pictures folder and share writes one into the cache and sends it through a FileProvider URI,
 * each after permission checks that depend on the Android version.
 */
package com.ralriren.tienbac.emoji

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ralriren.tienbac.emoji.adapter.ColorAdapter
import com.ralriren.tienbac.emoji.adapter.EmojiToolAdapter
import com.ralriren.tienbac.emoji.adapter.FilterAdapter
import com.ralriren.tienbac.emoji.adapter.StickerToolAdapter
import com.ralriren.tienbac.emoji.adapter.ToolAdapter
import com.ralriren.tienbac.emoji.callbacks.IColorAdapter
import com.ralriren.tienbac.emoji.callbacks.IFilterAdapter
import com.ralriren.tienbac.emoji.callbacks.IMarketAdapter
import com.ralriren.tienbac.emoji.callbacks.IStickerAdapter
import com.ralriren.tienbac.emoji.callbacks.IToolAdapter
import com.ralriren.tienbac.emoji.callbacks.Properties
import com.ralriren.tienbac.emoji.databinding.ActivityEditPictureBinding
import com.ralriren.tienbac.emoji.item.Tool
import com.ralriren.tienbac.emoji.ultis.AdsUtils
import com.ralriren.tienbac.emoji.ultis.MyUtil
import com.ralriren.tienbac.emoji.ultis.PermissionManager
import com.ralriren.tienbac.emoji.ultis.UltilsMethod
import ja.burhanrashid52.photoeditor.OnPhotoEditorListener
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoFilter
import ja.burhanrashid52.photoeditor.SaveSettings
import ja.burhanrashid52.photoeditor.TextStyleBuilder
import ja.burhanrashid52.photoeditor.ViewType
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder
import ja.burhanrashid52.photoeditor.shape.ShapeType
import java.io.File
import java.io.IOException

/**
 * Serves as its own editor listener, tool, filter, color, sticker and market callback, and
 * shape-property handler, so every adapter and dialog reports back to this one instance.
 */
class EditPictureActivity : AppCompatActivity(), OnPhotoEditorListener, IToolAdapter, IMarketAdapter, IFilterAdapter,
    IColorAdapter, IStickerAdapter, Properties {

    /**
     * Backing field for binding; reading binding before onCreate inflates the layout throws a
     * NullPointerException.
     */
    private var _binding: ActivityEditPictureBinding? = null
    private val binding get() = _binding!!
    /**
     * The six tool entries, in the order rvTool shows them.
     */
    private var listTool: ArrayList<Tool>? = null
    /**
     * Content URI the camera app writes its photo into; onActivityResult loads the picture back
     * from this field for CAMERA_REQUEST, so it must still hold the same URI when the result
     * arrives.
     */
    private var file: Uri? = null
    /**
     * Filled in initComponents; slideRight plays when the filter panel opens, slideLeft when it
     * closes.
     */
    private var slideLeft: Animation? = null
    private var slideRight: Animation? = null
    /**
     * The three dialogs are kept in fields because the color, emoji and sticker callbacks dismiss
     * them from outside the method that opened them.
     */
    private var shapeDialog: Dialog? = null
    private var emojiDialog: Dialog? = null
    private var stickerDialog: Dialog? = null
    /**
     * EditText of the most recent text dialog; onColorSelected recolors it while the color adapter
     * is in "text" mode.
     */
    private var textTool: EditText? = null
    private var filterAdapter: FilterAdapter? = null
    private var stickerAdapter: StickerToolAdapter? = null
    private var toolAdapter: ToolAdapter? = null
    private var colorAdapter: ColorAdapter? = null
    private var emojiAdapter: EmojiToolAdapter? = null
    private var editor: PhotoEditor? = null
    /**
     * Last shape type picked; openShapeDialog pre-checks the matching radio button from it.
     */
    private var shape = ShapeType.BRUSH
    /**
     * Last brush size from the seek bar (0 to 100); the next Shape pick builds its ShapeBuilder
     * with this size and the seek bar starts at it.
     */
    private var brush = 50
    /**
     * This class reads it only to set the opacity seek bar's starting position.
     */
    var opacity = 100
    /**
     * Set to this activity in initComponents; the shape dialog's listeners call through it, so
     * their changes reach onShapePicked, onShapeSizeChanged, onOpacityChanged and onColorChanged
     * below.
     */
    internal var mProperties:Properties? = null
    /**
     * Each shape callback changes one attribute on this same builder and passes it to setShape
     * again, so earlier choices carry over.
     */
    private var mShapeBuilder:ShapeBuilder? = null
    /**
     * Absolute path of the last temp file made for the camera; set by createImageFile.
     */
    private var mCurrentPhotoPath: String? = null


    /**
     * Inflates the binding before setContentView and hides the bottom bar once the content is set.
     * It then starts the background sound service and ads, and runs the three init steps.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityEditPictureBinding.inflate(layoutInflater)
        MyUtil.setStatusBar3(this@EditPictureActivity)
        setContentView(binding.root)
        MyUtil.hideBottomBar(this@EditPictureActivity)
        startService(Intent(this, BackgroundSoundService::class.java))
        AdsUtils(this@EditPictureActivity).showBannerAds(this)
        AdsUtils(this).showAdsInterstitiaAd2(this)
        // initComponents creates editor, the adapters and the animations that the listeners from
        // initEvents read when they are clicked.
        initViews()
        initComponents()
        initEvents()
    }

    /**
     * Shows the bundled sample picture and picks the editor view's orientation from how its shape
     * compares with the space left on screen.
     */
    private fun initViews() {
        val widthScreen = resources.displayMetrics.widthPixels
        val heightScreen = resources.displayMetrics.heightPixels

        var pictureOriginalSample = BitmapFactory.decodeResource(resources, R.drawable.autumn_leaf)

        // Compares the picture's height/width with the screen height minus 230 dp over the screen
        // width minus 36 dp. Example: a 1080x2340 screen at density 2.75 gives (2340 - 632.5) /
        // (1080 - 99) ≈ 1.74. A 1000x2000 picture (2.0) takes the true branch, and a 1000x1500 one
        // (1.5) takes the false branch. onActivityResult repeats the same test.
        if (pictureOriginalSample.height * 1f / pictureOriginalSample.width * 1f > (heightScreen - this.dpToPixel(
                this,
                230f
            ) * 1f) / (widthScreen - this.dpToPixel(this, 36f) * 1f)
        ) {
            binding.photoEditor.isVertical(true)
        } else {
            binding.photoEditor.isVertical(false)
        }

        binding.photoEditor.source.setImageBitmap(pictureOriginalSample)
    }

    /**
     * Wires the top-bar buttons and the filter panel's cancel button.
     */
    private fun initEvents() {
        binding.back.setOnClickListener {
            // If the editor's cache is empty the screen closes at once; otherwise the exit
            // confirmation opens. A null editor makes the elvis throw IllegalArgumentException.
            if (editor?.isCacheEmpty ?: throw IllegalArgumentException("isCacheEmpty Expected")) finish()
            else openConfirmDialog()
        }

        binding.undo.setOnClickListener {
            editor?.undo()
        }

        binding.redo.setOnClickListener {
            editor?.redo()
        }

        // Lets the user choose any image through a chooser; the picked URI comes back to
        // onActivityResult under PICK_REQUEST.
        binding.pickImage.setOnClickListener {
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_REQUEST)
        }

        // From Android M the camera permission is checked at run time. If it is missing, it is
        // requested under CAMERA_REQUEST, and onRequestPermissionsResult launches the camera once
        // it is granted. Below M the permission is granted at install, so the camera launches
        // directly.
        binding.camera.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var isCameraPermissonGranted = PermissionManager.getIntance().hasCamera(this)
                if (isCameraPermissonGranted) {
                    var takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // With no camera app to handle the intent, the click does nothing.
                    if (takePictureIntent.resolveActivity(packageManager) != null) {
                        try {
                            // If createImageFile throws, the IOException is only printed and the
                            // camera is not started.
                            var photoFile = createImageFile()

                            // A FileProvider URI lets the camera app write into this app's files
                            // directory; the authority has to match a provider declared in the
                            // manifest.
                            file = FileProvider.getUriForFile(
                                this,
                                "com.emoji.makeover.playtime.provider",
                                photoFile
                            )

                            // With EXTRA_OUTPUT set, the photo goes to this URI rather than into
                            // the result intent, which is why onActivityResult reads `file`.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, file)
                            startActivityForResult(takePictureIntent, CAMERA_REQUEST)
                        } catch (ex: IOException) {
                            ex.printStackTrace()
                        }
                    }
                } else {
                    // The same code 52 serves both this permission request and the camera activity
                    // request; they return through different callbacks.
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST)
                }
            } else {
                var takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (takePictureIntent.resolveActivity(packageManager) != null) {
                    try {
                        var photoFile = createImageFile()

                        file = FileProvider.getUriForFile(
                            this,
                            "com.emoji.makeover.playtime.provider",
                            photoFile
                        )

                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, file)
                        startActivityForResult(takePictureIntent, CAMERA_REQUEST)
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                    }
                }
            }
        }

        binding.save.setOnClickListener {
            showSaveDialog()
        }

        binding.share.setOnClickListener {
            showShareDialog()
        }

        // Plays the slide-out first and hides the panel 350 ms later, so the animation is visible;
        // any part of the animation longer than that is cut off by GONE.
        binding.cancelFilter.setOnClickListener {
            binding.filterLayout.startAnimation(slideLeft)

            Handler().postDelayed(
                {
                    binding.filterLayout.visibility = View.GONE
                },
                350
            )
        }
    }

    /**
     * Builds the editor and adapters. The editor is built with pinch-to-scale text, and this
     * activity is registered as its listener.
     */
    private fun initComponents() {
        slideLeft = AnimationUtils.loadAnimation(this, com.emoji.makeover.playtime.R.anim.slide_left);
        slideRight = AnimationUtils.loadAnimation(this, com.emoji.makeover.playtime.R.anim.slide_right);
        mProperties = this
        editor = PhotoEditor.Builder(this, binding.photoEditor)
            .setPinchTextScalable(true)
            .build()
        // The OnPhotoEditorListener callbacks below are all empty, so added, removed or touched
        // views are not tracked here.
        editor?.setOnPhotoEditorListener(this)

        // onToolClick matches the fixed strings "Shape", "Eraser", "Text", "Emoji", "Sticker" and
        // "Filter"; any other type string does nothing.
        listTool = ArrayList()
        listTool!!.add(Tool(R.drawable.ic_baseline_radio_button_unchecked_24, getString(R.string.shape)))
        listTool!!.add(Tool(R.drawable.eraser, getString(R.string.eraser)))
        listTool!!.add(Tool(R.drawable.text, getString(R.string.text)))
        listTool!!.add(Tool(R.drawable.smile, getString(R.string.emoji)))
        listTool!!.add(Tool(R.drawable.sticker, getString(R.string.sticker)))
        listTool!!.add(Tool(R.drawable.filter, getString(R.string.filter)))

        toolAdapter = ToolAdapter(this, listTool!!, this)
        binding.rvTool.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvTool.adapter = toolAdapter

        emojiAdapter = EmojiToolAdapter(this)

        filterAdapter = FilterAdapter(this, this)
        stickerAdapter = StickerToolAdapter(this, this)

        binding.rvFilterView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvFilterView.adapter = filterAdapter

        // One color adapter serves both the shape and text dialogs; each dialog sets its type
        // before attaching it, and onColorSelected branches on that type.
        colorAdapter = ColorAdapter(this, this)
    }

    /**
     * Routes a tool click. Text, Emoji and Sticker set no title here; their title is set later,
     * when the item is actually added.
     */
    override fun onToolClick(type: String) {
        when (type) {
            "Shape" -> {
                // Turns drawing on before the shape settings are applied.
                editor?.setBrushDrawingMode(true)

                // A fresh builder is made each time Shape is picked, with the size that the dialog's
                // seek bar shows. Every mShapeBuilder!! below relies on this having run first,
                // which holds because the shape dialog only opens from here.
                mShapeBuilder = ShapeBuilder().withShapeSize(brush.toFloat())
                editor?.setShape(mShapeBuilder!!)

                binding.title.setText(R.string.shape)
                openShapeDialog()
            }

            "Eraser" -> {
                // Switches the editor to erasing; the title changes, but no dialog opens.
                editor?.brushEraser()

                binding.title.setText(R.string.eraser)
            }

            "Text" -> openToolTextDialog()

            "Emoji" -> openEmojiDialog()

            "Filter" ->{
                binding.title.setText(R.string.filter)
                showFilter()
            }

            "Sticker" -> openStickerDialog()
        }
    }

    /**
     * type is whatever the dialog that last bound colorAdapter set. For "text", only the preview
     * EditText is recolored; the text added on Done takes colorAdapter.current. For "shape", the
     * dialog closes and the color goes through mProperties to onColorChanged. Any other type is
     * ignored.
     */
    override fun onColorSelected(colorCode: Int, type: String) {
        if (type == "text") {
            textTool!!.setTextColor(colorCode)
        }
        if (type == "shape"){
            shapeDialog!!.dismiss()
            mProperties!!.onColorChanged(colorCode)
        }
    }

    /**
     * Adds the emoji at the clicked position of EmojiToolAdapter.emojisList, after an ad check,
     * and closes the emoji dialog.
     */
    override fun OnItemClicked(position: Int) {
        AdsUtils(this@EditPictureActivity).showAdsInterstitiaAd30s(this)
        editor?.addEmoji(EmojiToolAdapter.emojisList[position])

        binding.title.setText(getString(R.string.emoji))
        emojiDialog!!.dismiss()
    }

    /**
     * Applies the filter to the source picture; the filter panel stays open so the user can try
     * others.
     */
    override fun onFilterSelected(photoFilter: PhotoFilter?) {
        AdsUtils(this@EditPictureActivity).showAdsInterstitiaAd30s(this)
        editor?.setFilterEffect(photoFilter)
    }

    /**
     * Closes the sticker dialog and adds the bitmap as an image item on the editor.
     */
    override fun onStickClick(sticker: Bitmap) {
        AdsUtils(this@EditPictureActivity).showAdsInterstitiaAd30s(this)
        stickerDialog!!.dismiss()
        editor?.addImage(sticker)

        binding.title.setText(getString(R.string.sticker))
    }

    /**
     * Makes the panel visible before starting the slide-in, so the animation has a visible view to
     * move.
     */
    private fun showFilter() {
        binding.filterLayout.visibility = View.VISIBLE
        binding.filterLayout.startAnimation(slideRight)
    }

    /**
     * Mutates the shared builder and hands it to the editor again; the title switches to the brush
     * label.
     */
    override fun onColorChanged(colorCode: Int) {
        editor?.setShape(mShapeBuilder!!.withShapeColor(colorCode))
        binding.title.setText(R.string.brush)
    }
    override fun onOpacityChanged(opacity: Int) {
        editor?.setShape(mShapeBuilder!!.withShapeOpacity(opacity))
        binding.title.setText(R.string.brush)
    }

    /**
     * Also stores the size in brush. Example: dragging to 30 sets brush = 30, so the next Shape
     * pick builds ShapeBuilder().withShapeSize(30f) and the seek bar opens at 30.
     */
    override fun onShapeSizeChanged(shapeSize: Int) {
        editor?.setShape(mShapeBuilder!!.withShapeSize(shapeSize.toFloat()))
        binding.title.setText(R.string.brush)
        brush = shapeSize
    }

    /**
     * Both callers pass constant shape types, so shapeType is never null here; the stored type
     * pre-checks the radio button next time.
     */
    override fun onShapePicked(shapeType: ShapeType?) {
        editor?.setShape(mShapeBuilder!!.withShapeType(shapeType))
        shape = shapeType!!
    }

    /**
     * Required by OnPhotoEditorListener; no view counts or edit events are acted on in this class.
     */
    override fun onAddViewListener(viewType: ViewType?, numberOfAddedViews: Int) {

    }

    override fun onRemoveViewListener(viewType: ViewType?, numberOfAddedViews: Int) {

    }

    override fun onStartViewChangeListener(viewType: ViewType?) {

    }

    override fun onStopViewChangeListener(viewType: ViewType?) {

    }

    override fun onTouchSourceImage(event: MotionEvent?) {

    }

    override fun onEditTextChangeListener(rootView: View?, text: String?, colorCode: Int) {

    }

    /**
     * Builds a new dialog on every call, in a full-screen transparent window with gravity at the
     * bottom. A tap on the parent layout outside the controls closes it.
     */
    private fun openShapeDialog() {
        shapeDialog = Dialog(this)
        shapeDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        shapeDialog!!.setContentView(R.layout.shape_tool_dialog)

        val window = shapeDialog!!.window ?: return
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.attributes.windowAnimations = R.style.DialogAnimation
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        var windowAttribute = window.attributes
        windowAttribute.gravity = Gravity.BOTTOM
        window.attributes = windowAttribute

        val colorList = window.findViewById<RecyclerView>(R.id.rv_color)
        val shapeGroup = window.findViewById<RadioGroup>(R.id.radio_group)
        val brushBar = window.findViewById<SeekBar>(R.id.seek_bar_brush)
        val brushValue = window.findViewById<TextView>(R.id.brush)
        val opacityBar = window.findViewById<SeekBar>(R.id.seek_bar_opacity)
        val opacityValue = window.findViewById<TextView>(R.id.opacity)
        val parentLayout = window.findViewById<ConstraintLayout>(R.id.parent)

        colorList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Set before the adapter is attached, so color taps in this dialog take the "shape" branch
        // of onColorSelected.
        colorAdapter!!.type = "shape"
        colorList.adapter = colorAdapter

        brushBar.max = 100
        opacityBar.max = 100

        // Progress is set before the seek-bar listeners are attached at the end, so restoring the
        // saved values does not fire size or opacity callbacks.
        brushBar.progress = brush
        opacityBar.progress = opacity

        // The label reads, for example, "50 %" for progress 50, while the same raw number goes to
        // onShapeSizeChanged as the shape size.
        brushValue.text = brushBar.progress.toString() + " %"
        opacityValue.text = opacityBar.progress.toString() + " %"

        // Attached before the check() calls below, so when a check changes the selection,
        // onShapePicked re-applies the saved shape to the builder just made in onToolClick. Any id
        // not listed, including -1 after clearCheck, maps to RECTANGLE.
        shapeGroup.setOnCheckedChangeListener { group, checkId ->
            when(checkId){
                R.id.radio_brush -> mProperties!!.onShapePicked(ShapeType.BRUSH)
                R.id.radio_line -> mProperties!!.onShapePicked(ShapeType.LINE)
                R.id.radio_oval -> mProperties!!.onShapePicked(ShapeType.OVAL)
                R.id.radio_rectangle -> mProperties!!.onShapePicked(ShapeType.RECTANGLE)
                else -> mProperties!!.onShapePicked(ShapeType.RECTANGLE)
            }
        }

        // Restores the radio selection from the last picked shape; a type not listed falls back to
        // the rectangle button.
        when(shape){
            ShapeType.BRUSH -> shapeGroup.check(R.id.radio_brush)
            ShapeType.LINE -> shapeGroup.check(R.id.radio_line)
            ShapeType.RECTANGLE -> shapeGroup.check(R.id.radio_rectangle)
            ShapeType.OVAL -> shapeGroup.check(R.id.radio_oval)
            else -> shapeGroup.check(R.id.radio_rectangle)
        }

        parentLayout.setOnClickListener {
            shapeDialog!!.dismiss()
        }

        // onProgressChanged ignores fromUser, so every progress change, user-made or not, updates
        // the label and the builder.
        brushBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                brushValue.text = progress.toString() + " %"
                mProperties!!.onShapeSizeChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        opacityBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                opacityValue.text = progress.toString() + " %"
                mProperties!!.onOpacityChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        shapeDialog!!.setCancelable(true)
        shapeDialog!!.show()
    }

    /**
     * Uses a local dialog; textTool is pointed at its EditText so onColorSelected can recolor the
     * preview while it is open.
     */
    private fun openToolTextDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.text_tool_dialog)

        val window = dialog.window ?: return
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        var windowAttribute = window.attributes
        windowAttribute.gravity = Gravity.CENTER
        window.attributes = windowAttribute

        val colorList = window.findViewById<RecyclerView>(R.id.rv_color)
        val doneButton = window.findViewById<TextView>(R.id.done)
        val backButton = window.findViewById<ImageView>(R.id.back)
        val text = window.findViewById<EditText>(R.id.text)
        textTool = text
        // The preview starts in the adapter's current color, the same color Done will use.
        text.setTextColor(colorAdapter!!.current)
        // Asks for the soft keyboard as soon as the field gains focus, which requestFocus below
        // triggers.
        text.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }
        }
        text.requestFocus()

        colorList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Set before the adapter is attached, so color taps in this dialog recolor the preview
        // instead of the brush.
        colorAdapter!!.type = "text"
        colorList.adapter = colorAdapter

        backButton.setOnClickListener {
            dialog.dismiss()
        }

        doneButton.setOnClickListener {
            // Empty input leaves the dialog open and adds nothing; text made only of spaces is not
            // empty and is added.
            if (!text.text.toString().equals("")) {
                val styleBuilder = TextStyleBuilder()
                // Added text takes colorAdapter.current at a fixed size of 20.
                styleBuilder.withTextColor(colorAdapter!!.current)
                styleBuilder.withTextSize(20f)
                editor?.addText(text.text.toString(), styleBuilder)
                binding.title.setText(R.string.text)
                dialog.dismiss()
            }
        }

        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * A new bottom dialog on each open, stored in emojiDialog so OnItemClicked can close it; emoji
     * show in an 8-column grid.
     */
    private fun openEmojiDialog() {
        emojiDialog = Dialog(this)
        emojiDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        emojiDialog!!.setContentView(R.layout.emoji_tool_dialog)

        val window = emojiDialog!!.window ?: return
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.attributes.windowAnimations = R.style.DialogAnimation
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        var windowAttribute = window.attributes
        windowAttribute.gravity = Gravity.BOTTOM
        window.attributes = windowAttribute

        val emojiList = window.findViewById<RecyclerView>(R.id.rv_emoji)
        emojiList.layoutManager = GridLayoutManager(this, 8)
        emojiList.adapter = emojiAdapter

        emojiDialog!!.setCancelable(true)
        emojiDialog!!.show()
    }

    /**
     * Reuses the emoji dialog layout and its rv_emoji list, with a 4-column grid of stickers;
     * onStickClick closes it.
     */
    private fun openStickerDialog() {
        stickerDialog = Dialog(this)
        stickerDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        stickerDialog!!.setContentView(R.layout.emoji_tool_dialog)

        val window = stickerDialog!!.window ?: return
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.attributes.windowAnimations = R.style.DialogAnimation
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        var windowAttribute = window.attributes
        windowAttribute.gravity = Gravity.BOTTOM
        window.attributes = windowAttribute

        val stickerList = window.findViewById<RecyclerView>(R.id.rv_emoji)
        stickerList.layoutManager = GridLayoutManager(this, 4)
        stickerList.adapter = stickerAdapter

        stickerDialog!!.setCancelable(true)
        stickerDialog!!.show()
    }

    /**
     * From TIRAMISU it needs READ_MEDIA_IMAGES (request code 18). From M up to that, it needs both
     * write and read external storage, and asks for each missing one separately (codes 2 and 3).
     * Below M it saves directly. onRequestPermissionsResult handles none of these codes, so after
     * granting, the user has to tap Save again.
     */
    private fun showSaveDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionManager.getIntance().hasMediaPermission(this)) {
                saveImage()
            } else {
                requestPermissions(arrayOf(Manifest.permission.READ_MEDIA_IMAGES), 18)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionManager.getIntance().hasWriteExternal(this) && PermissionManager.getIntance()
                    .hasReadExternal(this)
            ) {
                saveImage()
            } else {
                if (!PermissionManager.getIntance()
                        .hasWriteExternal(this) && ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 2)
                    Log.d("Ralriren", "WRITE_EXTERNAL_STORAGE 2")
                }
                if (!PermissionManager.getIntance().hasReadExternal(this) && ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    Log.d("Ralriren", "READ_EXTERNAL_STORAGE 3")
                    requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 3)
                }
            }
        } else {
            saveImage()
        }
    }

    /**
     * Below M no run-time check is made, and the image is shared directly.
     */
    private fun showShareDialog() {
        // From TIRAMISU on no storage permission is asked: shareFile writes into the cache
        // directory, which the FileProvider serves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (PermissionManager.getIntance().hasWriteExternal(this) && PermissionManager.getIntance()
                    .hasReadExternal(this)
            ) {
                shareFile()
            } else {
                if (!PermissionManager.getIntance()
                        .hasWriteExternal(this) && ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 2)
                    Log.d("Ralriren", "WRITE_EXTERNAL_STORAGE 2")
                }
                if (!PermissionManager.getIntance().hasReadExternal(this) && ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    Log.d("Ralriren", "READ_EXTERNAL_STORAGE 3")
                    requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 3)
                }
            }
        } else {
            shareFile()
        }
    }

    /**
     * Shows an ad, then swaps the save button for the progress view until the editor reports back.
     * The file goes into a subfolder of the public Pictures directory, named by the current time
     * in milliseconds with ".png".
     */
    private fun saveImage() {
        AdsUtils(this).showAdsInterstitiaAdWithoutTime(this)
        binding.downloadProcess.visibility = View.VISIBLE
        binding.save.visibility = View.INVISIBLE
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .toString() + "/emoji_makeover"
        val dir = File(path)
        if (!dir.exists()) dir.mkdirs()
        // Clearing views is on here, while shareFile turns it off, so sharing leaves the user's
        // added items in place.
        val saveSettings = SaveSettings.Builder()
            .setClearViewsEnabled(true)
            .setTransparencyEnabled(true)
            .build()
        editor?.saveAsFile(
            path + "/" + System.currentTimeMillis() + ".png",
            saveSettings,
            object : PhotoEditor.OnSaveListener {
                override fun onSuccess(imagePath: String) {
                    Toast.makeText(
                        this@EditPictureActivity,
                        getString(R.string.save_success),
                        Toast.LENGTH_SHORT
                    ).show()
                    // Asks the gallery to pick up the new file so it shows up in gallery apps.
                    UltilsMethod(this@EditPictureActivity).refreshGallery(this@EditPictureActivity, File(imagePath))
                    binding.downloadProcess.visibility = View.GONE
                    binding.save.visibility = View.VISIBLE
                }

                override fun onFailure(exception: Exception) {
                    Toast.makeText(this@EditPictureActivity, getString(R.string.save_fail), Toast.LENGTH_SHORT).show()
                    Log.d("bacdz", exception.toString())
                    binding.downloadProcess.visibility = View.GONE
                    binding.save.visibility = View.VISIBLE
                }
            })
    }

    /**
     * Saves a PNG into the cache directory with added views kept, then offers it through a
     * FileProvider URI in an ACTION_SEND chooser. The save button is swapped for the progress view
     * here too.
     */
    private fun shareFile() {
        binding.downloadProcess.visibility = View.VISIBLE
        binding.save.visibility = View.INVISIBLE

        val path = this.cacheDir.path
        val dir = File(path)

        if (!dir.exists()) dir.mkdirs()
        val saveSettings = SaveSettings.Builder()
            .setClearViewsEnabled(false)
            .setTransparencyEnabled(true)
            .build()
        // Kept in a val because the success callback builds the share URI from this name, not from
        // imagePath.
        val fileName = path + "/" + System.currentTimeMillis() + ".png"
        editor?.saveAsFile(
            fileName,
            saveSettings,
            object : PhotoEditor.OnSaveListener {
                override fun onSuccess(imagePath: String) {
                    binding.downloadProcess.visibility = View.GONE
                    binding.save.visibility = View.VISIBLE

                    val uri = FileProvider.getUriForFile(
                        this@EditPictureActivity,
                        "com.emoji.makeover.playtime.provider",
                        File(fileName)
                    )

                    val intent = Intent(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    intent.type = "image/png"
                    startActivity(Intent.createChooser(intent, "Share using"))
                }

                override fun onFailure(exception: Exception) {
                    binding.downloadProcess.visibility = View.GONE
                    binding.save.visibility = View.VISIBLE
                }
            })
    }

    /**
     * File.createTempFile inserts a unique number between the prefix and ".jpg", so repeated shots
     * never overwrite each other. The file sits in the app-specific external Pictures directory,
     * which needs no storage permission.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val imageFileName = "JPEG_smiley_"
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )

        mCurrentPhotoPath = image.absolutePath
        return image
    }

    /**
     * Only CAMERA_REQUEST is acted on: once granted, the same camera launch as the button click
     * runs. The storage request codes 2, 3 and 18 fall through with no action.
     */
    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == CAMERA_REQUEST) {
            // grantResults is empty when the permission request is interrupted, so that case is
            // treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                var takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (takePictureIntent.resolveActivity(packageManager) != null) {
                    try {
                        var photoFile = createImageFile()

                        file = FileProvider.getUriForFile(
                            this,
                            "com.emoji.makeover.playtime.provider",
                            photoFile
                        )

                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, file)
                        startActivityForResult(takePictureIntent, CAMERA_REQUEST)
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Acts only on RESULT_OK, so a cancelled camera or picker leaves the current picture and its
     * edits unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_REQUEST) {
                try {
                    // Loads the photo the camera wrote to `file`; SimpleTarget without a size
                    // makes Glide deliver the bitmap at its original size.
                    Glide.with(this)
                        .asBitmap()
                        .load(file)
                        .into(object : SimpleTarget<Bitmap?>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                                // Clears items added on the previous picture before swapping in
                                // the new source.
                                editor?.clearAllViews()
                                val widthScreen = resources.displayMetrics.widthPixels
                                val heightScreen = resources.displayMetrics.heightPixels

                                if (resource.height * 1f / resource.width * 1f > (heightScreen - dpToPixel(
                                        this@EditPictureActivity,
                                        230f
                                    ) * 1f) / (widthScreen - dpToPixel(this@EditPictureActivity, 36f) * 1f)
                                ) {
                                    binding.photoEditor.isVertical(true)
                                } else {
                                    binding.photoEditor.isVertical(false)
                                }

                                binding.photoEditor.source.setImageBitmap(resource)

                            }
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else if (requestCode == PICK_REQUEST) {
                try {
                    // Reads the whole picked image into a bitmap through MediaStore, then passes
                    // that bitmap to Glide to deliver it to the editor. Only IOException is caught
                    // here.
                    val uri = data?.data
                    val bitmap = MediaStore.Images.Media.getBitmap(
                        this.contentResolver,
                        uri
                    )

                    Glide.with(this)
                        .asBitmap()
                        .load(bitmap)
                        .into(object : SimpleTarget<Bitmap?>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {

                                editor?.clearAllViews()
                                val widthScreen = resources.displayMetrics.widthPixels
                                val heightScreen = resources.displayMetrics.heightPixels

                                if (resource.height * 1f / resource.width * 1f > (heightScreen - dpToPixel(
                                        this@EditPictureActivity,
                                        230f
                                    ) * 1f) / (widthScreen - dpToPixel(this@EditPictureActivity, 36f) * 1f)
                                ) {
                                    binding.photoEditor.isVertical(true)
                                } else {
                                    binding.photoEditor.isVertical(false)
                                }

                                binding.photoEditor.source.setImageBitmap(resource)



                            }
                        })
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Non-cancelable, so Back and outside taps cannot close it. The exit button shows an ad and
     * closes the screen without saving. Confirm runs the save flow, which may only ask for
     * permission, and closes the dialog while the screen stays open.
     */
    private fun openConfirmDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.confirm_dialog)

        val window = dialog.window ?: return
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        var windowAttribute = window.attributes
        windowAttribute.gravity = Gravity.CENTER
        window.attributes = windowAttribute

        val title = window.findViewById<TextView>(R.id.title)
        val content = window.findViewById<TextView>(R.id.content)
        val cancel = window.findViewById<TextView>(R.id.exit)
        val confirm = window.findViewById<TextView>(R.id.confirm)

        title.text = getString(R.string.exit)
        content.text = getString(R.string.content_exit_edit_picture)

        cancel.setOnClickListener {
            AdsUtils(this@EditPictureActivity).showAdsInterstitiaAd2(this)
            finish()
        }

        confirm.setOnClickListener {
            showSaveDialog()
            dialog.dismiss()
        }

        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Same rule as the back button: close only when the editor's cache is empty, otherwise
     * confirm.
     */
    override fun onBackPressed() {
        if (editor?.isCacheEmpty ?: throw IllegalArgumentException("isCacheEmpty Expected")) finish()
        else openConfirmDialog()
    }

    /**
     * Converts dp to pixels with the screen density; for example, 230 dp at density 3.0 gives 690
     * px.
     */
    private fun dpToPixel(context: Context, dpValue: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dpValue,
            context.resources.displayMetrics
        )
    }

    /**
     * CAMERA_REQUEST is shared by the camera permission request and the capture activity;
     * PICK_REQUEST marks the gallery pick result.
     */
    companion object {
        private const val CAMERA_REQUEST = 52
        private const val PICK_REQUEST = 53
    }
}
