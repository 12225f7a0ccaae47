/*
 * Shows the kaleidoscope clock preview and its settings. onCreateView reads the launch arguments
 * and the KALEIDOSCOPE_PREFS preferences, builds a ClockRenderer for the GLSurfaceView, and wires
 * the toolbar, buttons and seekbar to small listener classes. Those listeners reach back into
 * package-private fields such as renderer, prefs, prefsEditor, scale, speed, rotationSpeed,
 * imagePath and selectionId, so this fragment is the state they all share. A toolbar tap arrives
 * as a position in onOptionSelected, which toggles the theme or the numbers, opens the seekbar
 * card, or starts the custom image flow. Changes go to the renderer and are committed to
 * preferences at once, and image paths are keyed per frame. onCreateView must run before any
 * method that touches prefs, the views or the renderer, because it creates them.
 */
package com.app.kaleidoclock;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * this class contains the gl renderer and adapter / recyclerview.
 *
 */
public class ClockSettingsFragment extends Fragment {

    private static final String TAG = ClockSettingsFragment.class.getSimpleName();

    /**
     * Created in onCreateView only when the device supports OpenGL ES 2.0, and null otherwise;
     * every method and listener that uses it expects it to exist.
     */
    ClockRenderer renderer;

    private TextView clockNameView;

    private SeekBar seekBar;
    private Button checkButton;

    /**
     * 0 = scale
     * 1 = speed
     * 2 = rotation speed
     */
    int currentOption = 0;
    /**
     * These toolbar positions are handled by name. Positions 3, 4 and 5 (custom image, animation
     * speed, rotation speed) are matched as literals in onOptionSelected.
     */
    private final int OPTION_NUMBERS = 0;
    private final int OPTION_LIGHT_BG = 1;
    private final int OPTION_SCALE = 2;

    private TextView seekbarName;
    private RelativeLayout seekbarLayout;
    CardView seekbarCard;
    /**
     * Both are set in onCreateView from the KALEIDOSCOPE_PREFS file. Every write from this
     * fragment and its listeners commits immediately, one value at a time.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * value from 0.5 - 1.0
     */
    float scale;

    /**
     * value from 0 to 3.5
     */
    float speed;

    /**
     * Holds the custom face image for the frame in selectionId, read from "clock image path" plus
     * that id, and is null when none is saved. It can hold a path whose file no longer exists,
     * because the existence check only decides what the renderer receives.
     */
    String imagePath;
    /**
     * Ranges from 0 to MAX_ROTATION_SCALE and is set from the seekbar; it defaults to 0 when
     * nothing is saved.
     */
    float rotationSpeed;


    /**
     * Set by newInstance from the caller's context. Because the field is static, each new instance
     * replaces the context of the previous one.
     */
    static private Context appContext;

    
    /**
     * Packs the frame label and drawable ids into the argument Bundle, which onCreateView reads
     * back under the same keys. The Bundle survives fragment re-creation, where plain fields would
     * not.
     */
    public static Fragment newInstance(String label, int frameRes, int imageRes, int numeralsId, Context context) {
        ClockSettingsFragment fragment = new ClockSettingsFragment();
        Bundle args = new Bundle();
        args.putString("label", label);
        args.putInt("frameResId", frameRes);
        args.putInt("imageResId", imageRes);
        args.putInt("frameNumeralsResId", numeralsId);
        fragment.setArguments(args);
        appContext = context;
        return fragment;
    }

    /**
     * Seekbar ranges for speed and rotation, here and in ScaleSeekBarListener.
     */
    final float MAX_SPEED_SCALE = 3.5f;
    /**
     * Progress 100 maps to a rotation speed of 3.0, and progress 50 maps to 1.5.
     */
    final float MAX_ROTATION_SCALE = 3.0f;

    /**
     * These are the resource ids used for color scheme. They change when
     * a clock frame is applied
     */
    int frameNumeralsResId = R.drawable.gold_ring_numerals;
    int frameResId = R.drawable.gold_ring;
    int imageResId = R.drawable.gold_lamp;
    /**
     * Holds the ClockFrame.frameId of the shown frame and is used as the image path key suffix, so
     * "clock image path2" belongs to SILVER.
     */
    int selectionId = 0;

    /**
     * Receives the new light-background state on each theme toggle, so it must be set through
     * setOptionListener before that option is chosen.
     */
    private OnToggleChangedListener optionListener;

    /**
     * These hold only the values loaded in onCreateView; the toggles later read the state from the
     * renderer instead.
     */
    private boolean numbersVisible;
    private boolean lightBackground;

    public ClockSettingsFragment() {
    }

    public void setOptionListener(OnToggleChangedListener listener) {
        this.optionListener = listener;
    }

    /**
     * Saves a newly picked image for the current frame and redraws. The numbers flag comes from
     * preferences rather than the renderer, so setDials gets the last committed numbers state.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        prefsEditor.putString("clock image path" + selectionId, imagePath).commit();
        renderer.setImagePath(imagePath);
        boolean numbersVisible = prefs.getBoolean("numbers visible", true);
        renderer.setDials(frameNumeralsResId, frameResId, imageResId, numbersVisible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.clock_fragment_layout, container, false);

        // Reads back the keys newInstance wrote; the gold defaults of the frame fields hold only
        // until this point.
        String clockFrameName = getArguments().getString("label");
        frameResId = getArguments().getInt("frameResId");
        imageResId = getArguments().getInt("imageResId");
        frameNumeralsResId = getArguments().getInt("frameNumeralsResId");

        prefs = getActivity().getSharedPreferences("KALEIDOSCOPE_PREFS", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // When nothing is saved the defaults are scale 1.0, speed 1.0, rotation 0, numbers shown,
        // light background and frame id 0.
        scale = prefs.getFloat("scale", 1.0f);
        speed = prefs.getFloat("speed", 1.0f);
        rotationSpeed = prefs.getFloat("rotation speed", 0.0f);
        numbersVisible = prefs.getBoolean("numbers visible", true);
        lightBackground = prefs.getBoolean("light bg", true);
        // The image path key below uses this saved id, while the drawable ids above come from the
        // arguments.
        selectionId = prefs.getInt("selection id", 0);
        clockNameView =(TextView) rootView.findViewById(R.id.clock_name);
        // setup on click listeners for buttons
        ViewGroup infoBtn = (RelativeLayout) rootView.findViewById(R.id.info_item);
        ViewGroup wallpaperBtn = (RelativeLayout) rootView.findViewById(R.id.use_this_item);

        seekbarName = (TextView) rootView.findViewById(R.id.seekbar_name);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        seekbarLayout = (RelativeLayout) rootView.findViewById(R.id.seekbar_layout);
        checkButton = (Button) rootView.findViewById(R.id.seekbar_check_button);
        seekbarCard = (CardView) rootView.findViewById(R.id.seekbar_card);

        /**
         * Set up the toolbar recyclerview to display the tool selection options
         */
        RecyclerView toolBar = (RecyclerView) rootView.findViewById(R.id.tools_recyclerview);
        // Makes the toolbar a horizontal strip; setHasFixedSize lets the RecyclerView skip
        // re-measuring itself when its items change.
        toolBar.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        toolBar.setHasFixedSize(true);
        ClockOptionAdapterListener listener = new ClockOptionAdapterListener(this);
        // Each ToolType value becomes one item, and a tap reports that item's position through
        // ClockOptionAdapterListener.
        ToolsAdapter adapter = new ToolsAdapter(getActivity(), ToolType.values(), listener);
        toolBar.setAdapter(adapter);
        toolBar.scrollToPosition(0);

            /*
            get reference to GLSurfaceView
             */
        GLSurfaceView glSurfaceView = (GLSurfaceView) rootView.findViewById(R.id.glsurface_view);
        clockNameView.setText(clockFrameName);

        // Sets the title colour to contrast with the theme, black on light and white on dark;
        // onOptionSelected repeats this whenever the theme toggles.
        if (lightBackground) {
            clockNameView.setTextColor(getResources().getColor(R.color.black));
        } else {
            clockNameView.setTextColor(getResources().getColor(R.color.white));
        }

        wallpaperBtn.setOnClickListener(new WallpaperApplyClickListener(this));

        infoBtn.setOnClickListener(new AboutClickListener(this));

        // The listener's body is empty, so taps on the seekbar layout are consumed and change
        // nothing.
        seekbarLayout.setOnClickListener(new EmptyClickListener(this));

        seekBar.setOnSeekBarChangeListener(new ScaleSeekBarListener(this));

        checkButton.setOnClickListener(new HideCardClickListener(this));

        // check if the system supports OpenGL ES 2.0.
        if (supportsGles2()) {
            // request an OpenGL ES 2.0 context
            glSurfaceView.setEGLContextClientVersion(2);

            // Keeps the GL context and its textures across a pause where the device allows it,
            // which avoids reloading them on resume.
            glSurfaceView.setPreserveEGLContextOnPause(true);

            // set the renderer
            imagePath = prefs.getString("clock image path" + selectionId, null);
            // The custom image is used only when the saved path points to an existing file;
            // otherwise the frame's built-in face drawable is used. For example, a saved path to a
            // deleted photo falls back to imageResId.
            File imageFile;
            if (imagePath != null) {
                imageFile = new File(imagePath);
            } else imageFile = null;
            if (imageFile != null && imageFile.exists()) {
                renderer = new ClockRenderer(getActivity(),
                        frameNumeralsResId,
                        frameResId, imagePath, numbersVisible, lightBackground);
            } else {
                renderer = new ClockRenderer(getActivity(),
                        frameNumeralsResId,
                        frameResId, imageResId, numbersVisible, lightBackground);
            }
            // Applies the saved slider values after construction; speed goes to setTileScale, as
            // it does in ScaleSeekBarListener.
            renderer.setScale(scale);
            renderer.setRotationSpeed(rotationSpeed);
            renderer.setTileScale(speed);
            // setEGLContextClientVersion has to come before this call, which also starts the GL
            // rendering thread.
            glSurfaceView.setRenderer(renderer);

        } else {
            /*
             * OpenGL ES 2.0 is not available; no renderer is set up.
             */
            Log.d(TAG, "Does not support GLES20");
        }
        return rootView;
    }

    /**
     * Handles a toolbar position. The two toggles read the current state from the renderer, flip
     * it, commit it and update the UI. The three slider options set currentOption, which
     * ScaleSeekBarListener reads, move the seekbar to the stored value and show the card. Any
     * other position does nothing.
     */
    void onOptionSelected(int position) {
        if (position == OPTION_LIGHT_BG) {
            // Switching to dark turns the title white and reports false to optionListener;
            // switching back reports true.
            if (renderer.isLightTheme()) {
                renderer.useDarkTheme();
                prefsEditor.putBoolean("light bg", false).commit();
                clockNameView.setTextColor(getResources().getColor(R.color.white));
                optionListener.onEnabledChanged(false);
            } else {
                renderer.useLightTheme();
                prefsEditor.putBoolean("light bg", true).commit();
                clockNameView.setTextColor(getResources().getColor(R.color.black));
                optionListener.onEnabledChanged(true);
            }
            } else if(position ==OPTION_NUMBERS){

                // Switching to the secondary dial is stored as "numbers visible" false and
                // announced as numbers off.
                if (renderer.isPrimaryDialVisible()) {
                    renderer.showSecondaryDial();
                    prefsEditor.putBoolean("numbers visible", false).commit();
                    Toast.makeText(getActivity(), "Clock Numbers Off", Toast.LENGTH_SHORT).show();
                } else {
                    renderer.showPrimaryDial();
                    prefsEditor.putBoolean("numbers visible", true).commit();
                    Toast.makeText(getActivity(), "Clock Numbers On", Toast.LENGTH_SHORT).show();
                }
            } else if (position == OPTION_SCALE) {
                /**
                 * Show the seekbar
                 */
                seekbarName.setText("SCALE");
                currentOption = 0; // 0 = scale
                // Inverts the listener's mapping scale = 0.5 + progress/200, so a scale of 0.75
                // gives progress 50 and 1.0 gives 100.
                seekBar.setProgress((int)(100.0f * 2.0f * (scale - 0.5f)));
                seekbarCard.setVisibility(View.VISIBLE);


            } else if (position == 3) {
                // The picker opens only when the "custom_image" flag is true.
                if (prefs.getBoolean("custom_image", false)) {
                    openImagePicker();
                } else {
                /* the user does not own this feature. Pop dialog to prompt purchase */
                    showCustomImageDialog(getActivity());
                }
            } else if (position == 4) {
                seekbarName.setText("ANIMATION SPEED");
                currentOption = 1; // 1 = speed
                // Sets progress to speed as a percentage of MAX_SPEED_SCALE: a speed of 1.0 gives
                // 28.57, which the int cast truncates to 28.
                seekBar.setProgress((int) (100.0f * speed / MAX_SPEED_SCALE));
                seekbarCard.setVisibility(View.VISIBLE);

            } else if (position == 5) {
                // Uses the same percentage mapping, so a rotation speed of 1.5 gives progress 50.
                seekbarName.setText("ROTATION SPEED");
                currentOption = 2;  // 2 = rotation speed
                /**
                 * check the level of rotationSpeed to set the seekbar progress.
                 */
                seekBar.setProgress((int)(100.0f * rotationSpeed / MAX_ROTATION_SCALE));
                seekbarCard.setVisibility(View.VISIBLE);
            }

    }

    /**
     * From API level M, reading the gallery needs the runtime READ_EXTERNAL_STORAGE grant, so that
     * path goes through the permission check; older levels open the picker straight away.
     */
    public void openImagePicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            showImagePickerDialog(getActivity());

        }
    }

    /**
     * Switches the preview to another frame: copies its drawable ids and its id, shows its label,
     * and restores that frame's own saved image if the file still exists. Nothing is persisted
     * here; WallpaperApplyClickListener saves the selection.
     */
    public void applyClockFrame(ClockFrame frame) {
        this.frameNumeralsResId = frame.numeralsResId;
        this.frameResId = frame.ringResId;
        this.imageResId = frame.faceResId;
        this.selectionId = frame.frameId;
        clockNameView.setText(frame.label);
        imagePath = prefs.getString("clock image path" + frame.frameId, null);
        // Numbers visibility is shared by all frames, unlike the image path.
        boolean numbers = prefs.getBoolean("numbers visible", true);
        File imageFile;
        if (imagePath != null) {
            imageFile = new File(imagePath);
        } else imageFile = null;
        if (imageFile != null && imageFile.exists()) {
            renderer.setImagePath(imagePath);
        } else {
            renderer.setImagePath(null);
        }
        renderer.setDials(frameNumeralsResId, frameResId, imageResId, numbers);

    }

    /**
     * Verify that this device supports GLES 2.0 (OpenGL ES 2.0) features
     *
     * @return boolean
     */
    private boolean supportsGles2() {
        // Check if the system supports OpenGL ES 2.0.
        final ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo config = am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0 and
        // 0x30000 means 3.0.
        return config.reqGlEsVersion >= 0x20000;
    }

    static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Passed to requestPermissions; REQUEST_EXTERNAL_STORAGE identifies the result in the
     * activity's permission callback.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * When the permission is missing, this only starts the system request and returns without
     * showing the picker.
     */
    private void requestStoragePermission() {
        int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } else {
            showImagePickerDialog(getActivity());
        }
    }

    private void showCustomImageDialog(final Context context) {

        // Casts the context to MainActivity; the returned price string becomes the label of the
        // purchase button.
        final String price = ((MainActivity) context).getPrice("custom_image");

        android.app.AlertDialog.Builder builder;
        // The Material light alert theme exists only from Lollipop, so older versions use the
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new android.app.AlertDialog.Builder(context);
        }
        // "Nevermind" has a null listener and just dismisses; the price button starts the purchase
        // flow through CustomImageDialogListener.
        builder.setTitle("Choose Custom Image")
                .setMessage("This feature lets you select an image from your gallery to use for the kaleidoscope animation.")
                .setNeutralButton("Nevermind", null)
                .setPositiveButton(price, new CustomImageDialogListener(this, context));
        Log.d(TAG, "Showing alert dialog: " + "You cant use this until you purchase it.");
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showImagePickerDialog(Context context) {
        // Reads the saved path for the current frame, shadowing the field. Whether a path exists
        // decides between the choice dialog and opening the picker directly.
        final String imagePath = prefs.getString("clock image path" + selectionId, null);
        if (imagePath != null) {
            // show dialog offering the built-in image or the gallery
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.image_dialog_layout);
            dialog.setTitle("SELECT IMAGE");
            ImageView icon1 = (ImageView) dialog.findViewById(R.id.icon1); // back to the built-in image
            icon1.setOnClickListener(new ClearImageClickListener(this, dialog));

            TextView title = (TextView) dialog.findViewById(R.id.title);

            // The title view is hidden up to LOLLIPOP_MR1 and left visible on later versions.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            } else {
                title.setVisibility(View.GONE);
            }

            ImageView icon2 = (ImageView) dialog.findViewById(R.id.icon2); // gallery image
            // Uses the icon of the first installed gallery app from a fixed list. If the icon
            // lookup throws, the icon is set to null; with no such app installed, the bundled
            // gallery_icon becomes the background.
            String galleryPackageName = findGalleryPackage();
            Drawable galleryIcon = null;
            if (galleryPackageName != null) {
                try {
                    galleryIcon = getActivity().getPackageManager().getApplicationIcon(galleryPackageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                icon2.setImageDrawable(galleryIcon);
            } else {
                icon2.setBackgroundResource(R.drawable.gallery_icon);
            }
            icon2.setOnClickListener(new GalleryPickClickListener(this, dialog));

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // A value of 0 turns off the dimming behind the dialog, so the preview stays fully
            // visible.
            lp.dimAmount = 0.0f;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
        } else {
            ((MainActivity) getActivity()).pickImage();
        }
    }

    /**
     * Finds an installed gallery app
     * @return a package name from the appropriate package if installed, or null if no image package found
     */
    private String findGalleryPackage() {
        // Checks the candidates in a fixed order and returns the first one installed, or null if
        // none is.
        String packageToOpen = null;
        if (isPackageInstalled("com.android.gallery3d")) packageToOpen = "com.android.gallery3d";
        else if (isPackageInstalled("com.google.android.gallery3d")) packageToOpen = "com.google.android.gallery3d";
        else if (isPackageInstalled("com.htc.album")) packageToOpen = "com.htc.album";
        else if(isPackageInstalled("com.cooliris.media")) packageToOpen = "com.cooliris.media";
        else if(isPackageInstalled("com.sec.android.gallery3d")) packageToOpen = "com.sec.android.gallery3d";
        else if(isPackageInstalled("com.motorola.MotGallery2")) packageToOpen = "com.motorola.MotGallery2";
        return packageToOpen;
    }

    /**
     * Checks if a package is installed
     * @param packagename is the target package name
     * @return true if the package is in the device. If it's not, returns false
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getActivity().getPackageManager();
        boolean installed = false;

        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is the only signal used.
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
