/*
 * Lets the user compose a post from text and up to eight gallery images. The post button trims the
 * text, rejects it if empty, otherwise shows a success toast and closes. The FAB opens a bottom
 * sheet of media options; only the photo option launches the gallery picker, and the others only
 * show a toast. Picked URIs are appended to imageUris, which is the same list handed to
 * MultiImageAdapter. Appending and then calling notifyDataSetChanged is therefore what refreshes
 * the four-column grid.
 */
package com.fenrinix.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenrinix.app.R;
import com.fenrinix.app.fragment.MultiImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class PostingMessageActivity extends AppCompatActivity {

    private EditText postEditText;
    private Button postButton;
    private ImageButton closeButton;
    private FloatingActionButton fab;
    private RecyclerView imageRecyclerView;
    private MultiImageAdapter imageAdapter;
    /**
     * Shared by reference with imageAdapter. Change it in place and notify the adapter; replacing
     * the list would detach it from the grid.
     */
    private List<Uri> imageUris = new ArrayList<>();
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private static final int REQUEST_IMAGE_PICK = 1;
    /**
     * The cap is checked both before launching the picker and for each returned URI, because one
     * multi-select pick can return more images than there are free slots.
     */
    private static final int MAX_IMAGES = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posting_message);

        postEditText = findViewById(R.id.postEditText);
        postButton = findViewById(R.id.postButton);
        closeButton = findViewById(R.id.closeButton);
        fab = findViewById(R.id.fab);
        imageRecyclerView = findViewById(R.id.imageRecyclerView);

        postEditText.requestFocus();

        // Close the activity when the close button is clicked
        closeButton.setOnClickListener(view -> finish());

        // Handle post button click
        postButton.setOnClickListener(view -> {
            // Trimming makes whitespace-only input count as empty; for example "   " becomes ""
            // and triggers the warning toast.
            String postContent = postEditText.getText().toString().trim();
            if(postContent.isEmpty()){
                Toast.makeText(this, "Post content cannot be empty!", Toast.LENGTH_SHORT).show();
            } else {
                // Add the post logic here
                Toast.makeText(this, "Post created successfully!", Toast.LENGTH_SHORT).show();
                // Close the activity
                finish();
            }
        });

        // Handle FAB click to open bottom sheet dialog
        fab.setOnClickListener(view -> openMediaBottomSheet());

        imageAdapter = new MultiImageAdapter(imageUris);
        // Four columns, so the maximum of eight images fills exactly two rows.
        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        imageRecyclerView.setAdapter(imageAdapter);
    }

    private void openMediaBottomSheet() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        // Inflated with no parent because setContentView on the dialog supplies the container.
        View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_media, null);

        bottomSheetDialog.setContentView(bottomSheetView);

        // Find buttons in the bottom sheet layout
        ImageButton addPhotoButton = bottomSheetView.findViewById(R.id.addPhotoButton);
        ImageButton addVideoButton = bottomSheetView.findViewById(R.id.addVideoButton);
        ImageButton addLinkButton = bottomSheetView.findViewById(R.id.addLinkButton);
        ImageButton addPDFButton = bottomSheetView.findViewById(R.id.addPDFButton);
        ImageButton addAudioButton = bottomSheetView.findViewById(R.id.addAudioButton);

        ImageButton addEventButton = bottomSheetView.findViewById(R.id.addEventButton);

        // Set onClickListeners for each button
        addPhotoButton.setOnClickListener(view -> {
            // Once eight images are held, the picker is not opened at all. The sheet is dismissed
            // in either case.
            if (imageUris.size() < MAX_IMAGES) {
                // Allow image selection only if there are less than 8 selected
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // With multiple selection allowed, the result may arrive as ClipData rather than a
                // single data URI, which onActivityResult handles.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); // Allow multiple selection
                startActivityForResult(intent, REQUEST_IMAGE_PICK);
            } else {
                Toast.makeText(this, "Maximum of "+MAX_IMAGES+" images allowed", Toast.LENGTH_SHORT).show();
            }
            bottomSheetDialog.dismiss();
        });

        // Video, link, PDF, audio and event options only show a toast and leave the sheet open.
        addVideoButton.setOnClickListener(view -> Toast.makeText(this, "Add Video clicked", Toast.LENGTH_SHORT).show());

        addLinkButton.setOnClickListener(view -> Toast.makeText(this, "Add Link clicked", Toast.LENGTH_SHORT).show());

        addPDFButton.setOnClickListener(view -> Toast.makeText(this, "Add PDF clicked", Toast.LENGTH_SHORT).show());

        addAudioButton.setOnClickListener(view -> Toast.makeText(this, "Add Audio clicked", Toast.LENGTH_SHORT).show());

        addEventButton.setOnClickListener(view -> Toast.makeText(this, "Add Event clicked", Toast.LENGTH_SHORT).show());

        // Show the bottom sheet dialog
        bottomSheetDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick, or a null result intent leave the list unchanged.
        if (requestCode == REQUEST_IMAGE_PICK && resultCode == RESULT_OK && data != null) {
            // If multiple images are selected
            if (data.getClipData() != null) {
                int count = data.getClipData().getItemCount();
                for (int i = 0; i < count; i++) {
                    Uri imageUri = data.getClipData().getItemAt(i).getUri();
                    // URIs are added until the cap is reached. For example, with 6 held and 4
                    // picked, the first 2 are added, a toast appears and the last 2 are dropped.
                    if (imageUris.size() < MAX_IMAGES) {
                        imageUris.add(imageUri);
                    } else {
                        Toast.makeText(this, "Maximum of "+MAX_IMAGES+" images allowed", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
            // If a single image is selected
            else if (data.getData() != null) {
                Uri imageUri = data.getData();
                // A single pick made when the list is already full is dropped without a toast.
                if (imageUris.size() < MAX_IMAGES) {
                    imageUris.add(imageUri);
                }
            }

            // Notify adapter that data has changed
            if (!imageUris.isEmpty()) {
                imageRecyclerView.setVisibility(View.VISIBLE);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }
}
