/*
 * Shows a note as a vertical list of rows, each either editable text or an attached file, and
 * keeps the shared row list and the screen in step. A row's type string is matched by prefix to
 * choose a text holder or a file holder. Image and video rows switch layout on a stored collapse
 * flag. Holders write typed text straight into their row's model, but they report deletions,
 * pasted files and collapse toggles as string-array events through InterfaceUtils rather than
 * editing the list. After most structural changes the list is padded so that its last row is text.
 */
package com.pelvevex.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.main.R;
import com.pelvevex.model.EditFontModel;
import com.pelvevex.model.NoteContentModel;
import com.pelvevex.utils.DataUtils;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.Key;
import com.pelvevex.utils.OpenFileUtils;
import com.pelvevex.utils.ReplaceToPage;
import com.pelvevex.utils.ViewUtils;
import com.pelvevex.view.RecyclerViewEditText;

import java.io.File;
import java.util.ArrayList;

public class NoteFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Font settings applied to every text row; updateEditFont replaces them and rebinds all rows.
	 */
	private EditFontModel mEditFontModel;

	/**
	 * View type codes returned by getItemViewType; a type string that matches none of the prefixes
	 * yields 0, which falls to the audio layout in onCreateViewHolder.
	 */
	private final int TEXT_TYPE = 1;
	private final int VIDEO_TYPE = 2;
	private final int AUDIO_TYPE = 3;
	private final int IMAGE_TYPE = 4;
	/**
	 * The caller's list is held by reference, so changes made here are seen by the caller and
	 * getList returns this same object.
	 */
	private final ArrayList<NoteContentModel> mData;
	private final Activity mActivity;
	private final LayoutInflater mInflater;
	/**
	 * Copy of the IS_COLLAPSE preference, consulted only when holders are created; it is refreshed
	 * by changePan.
	 */
	private boolean isCollapse;

	public NoteFileAdapter(Activity activity, ArrayList<NoteContentModel> data, EditFontModel editFontModel) {
		mData = data;
		// A note whose last row is a file gains an empty text row at the end.
		addListBottom();
		mInflater = LayoutInflater.from(activity);
		mActivity = activity;
		isCollapse = Utils.getBooleanPreferences(mActivity, "IS_COLLAPSE");

		mEditFontModel = editFontModel;
	}

	public ArrayList<NoteContentModel> getList() {
		return mData;
	}

	/**
	 * Unlike removeContent there is no bounds check, so an out-of-range position throws from
	 * ArrayList.remove.
	 */
	public void deleteRow(int position) {
		mData.remove(position);
		notifyItemRemoved(position);
		addListBottom();
	}

	/**
	 * Indices at or past the end are ignored.
	 */
	public void updateContent(String content, int index) {
		if (index < mData.size()) {
			mData.get(index).mContent = content;
			notifyItemChanged(index);
		}
	}

	/**
	 * An index equal to the size appends: with 3 rows, index 3 adds a fourth row at the end.
	 */
	public void insertContent(String content, String type, int index) {
		if (index <= mData.size()) {

			NoteContentModel item = new NoteContentModel();
			item.mContent = content;
			item.mType = type;
			mData.add(index, item);

			notifyItemInserted(index);

			addListBottom();
		}
	}

	public void removeContent(int index) {
		if (index < mData.size()) {
			mData.remove(index);

			notifyItemRemoved(index);

			addListBottom();
		}
	}

	public void addRowText(String value) {
		NoteContentModel noteContentModel = new NoteContentModel();
		noteContentModel.mType = "text";
		noteContentModel.mContent = value;
		mData.add(noteContentModel);
		notifyItemInserted(mData.size() - 1);
	}

	/**
	 * When addBottom is false no padding runs, so a file row added last stays last.
	 */
	public void addRowItem(int position, NoteContentModel noteContentModel, boolean addBottom) {
		mData.add(position, noteContentModel);
		notifyItemInserted(position);
		if (addBottom)
			addListBottom();
	}

	/**
	 * Example: if the last row is text "abc" and url is "x", it becomes "abc\nx"; if the last row
	 * is an image, a new text row "x" is added. An empty list is left unchanged.
	 */
	public void changeRow(String url) {
		if (mData.size() > 0) {
			NoteContentModel noteContentModel = mData.get(mData.size() - 1);
			if (noteContentModel.mType.equals("text")) {
				noteContentModel.mContent = noteContentModel.mContent + "\n" + url;
				notifyItemChanged(mData.size() - 1);
			} else {
				addRowText(url);
			}
		}
	}

	/**
	 * Rebinds everything after rereading the flag that chooses the image or audio layout for image
	 * and video rows.
	 */
	public void changePan() {
		isCollapse = Utils.getBooleanPreferences(mActivity, "IS_COLLAPSE");
		notifyDataSetChanged();
	}

	public void updateEditFont(EditFontModel editFontModel) {
		this.mEditFontModel = editFontModel;
		notifyDataSetChanged();
	}

	/**
	 * Keeps the rule that a non-empty list ends with a text row: [text, image] gains an empty text
	 * row at index 2, which is announced to the view. An empty list stays empty.
	 */
	private void addListBottom() {
		if (mData.size() > 0) {

			if (!mData.get(mData.size() - 1).mType.equals("text")) {
				NoteContentModel noteContentModel = new NoteContentModel();
				noteContentModel.mType = "text";
				noteContentModel.mContent = "";
				mData.add(noteContentModel);
				notifyItemInserted(mData.size() - 1);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Collapsed image and video rows reuse the compact audio layout; every other non-text type
		// also gets that layout.
		if (viewType == TEXT_TYPE) {
			View view = mInflater.inflate(R.layout.group_text, parent, false);

			return new NoteTextView(view, mActivity);
		} else if (viewType == IMAGE_TYPE || viewType == VIDEO_TYPE) {
			View view = null;
			if (!isCollapse)
				view = mInflater.inflate(R.layout.group_image, parent, false);
			else
				view = mInflater.inflate(R.layout.group_audio, parent, false);

			return new NoteFileView(view, mActivity);
		} else {
			View view = mInflater.inflate(R.layout.group_audio, parent, false);

			return new NoteFileView(view, mActivity);
		}

	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The default branch covers image, video and audio rows and unmatched types, all bound by
		// NoteFileView.
		switch (getItemViewType(position)) {
			case TEXT_TYPE:
				((NoteTextView) holder).setItem(mData.get(position), mEditFontModel);
				break;
			default:
				((NoteFileView) holder).setItem(mData.get(position), mData);
				break;
		}
	}

	@Override
	public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
		// Only text holders have etContent; for file holders the cast throws ClassCastException,
		// which is caught here. Listeners are cleared because setItem attaches a new watcher on
		// every bind.
		try {
			((NoteTextView) holder).etContent.clearTextChangedListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onViewRecycled(holder);
	}

	@Override
	public int getItemViewType(int position) {
		// Prefixes are tested in order and the first match wins.
		if (mData.get(position).mType.startsWith(Key.ATTACH_FILE_LIST[0])) {
			return TEXT_TYPE;
		} else if (mData.get(position).mType.startsWith(Key.ATTACH_FILE_LIST[1])) {
			return IMAGE_TYPE;
		} else if (mData.get(position).mType.startsWith(Key.ATTACH_FILE_LIST[2])) {
			return VIDEO_TYPE;
		} else if (mData.get(position).mType.startsWith(Key.ATTACH_FILE_LIST[3])) {
			return AUDIO_TYPE;
		}
		return 0;
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	private static class NoteTextView extends RecyclerView.ViewHolder {
		private final RecyclerViewEditText etContent;
		private final ImageView imgDelete;
		private final Activity mActivity;
		/**
		 * Counter sent with each change event; it cycles through 0 to 5 and is reset to 0 on every
		 * bind.
		 */
		private int countUndo = 0;

		public NoteTextView(@NonNull View itemView, Activity activity) {
			super(itemView);

			etContent = itemView.findViewById(R.id.etContent);
			imgDelete = itemView.findViewById(R.id.imgDelete);
			mActivity = activity;
		}

		public void setItem(NoteContentModel item, EditFontModel mEditFontModel) {
			if (item != null && item.mContent != null) {
				countUndo = 0;
				
				// Text size is 18dp converted to pixels, multiplied by the factor derived from the
				// FONT SIZE preference.
				float fontSize = Global.getFontSize(Utils.getStringPref(etContent.getContext(), "FONT SIZE"), etContent.getContext());
				etContent.setTextSize(Utils.convertDpToPixels(18.0F, etContent.getContext()) * fontSize);

				// Content containing both "</" and ">" is treated as HTML; newlines become <br>
				// first because HTML parsing treats raw newlines as plain whitespace.
				if (item.mContent.contains("</") && item.mContent.contains(">")) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						etContent.setText(Html.fromHtml(item.mContent.replace("\n", "<br>"), Html.FROM_HTML_MODE_COMPACT));
					} else {
						etContent.setText(Html.fromHtml(item.mContent.replace("\n", "<br>")));
					}

				} else {
					etContent.setText(item.mContent);
				}

				// The watcher is attached after setText, so loading the bound text does not fire
				// it.
				TextWatcher textWatcherTemp = new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						try {
							// Adds link spans to the editable in place.
							Linkify.addLinks(s, Linkify.ALL);
							// The model is written and an event sent only when the text really
							// differs. The event carries the row position, "0", the full text and
							// the counter value before it is incremented.
							if (!s.toString().equals(item.mContent)) {
								item.mContent = s.toString();
				
				InterfaceUtils.sendEvent(new String[]{"CHANGE_ROW_TEXT", String.valueOf(getLayoutPosition()), "0", s.toString(), String.valueOf(countUndo)});
							}
							// The delete icon shows only for an empty row that is not the first.
							if (getLayoutPosition() != 0 && s.toString().length() == 0) {
								imgDelete.setVisibility(View.VISIBLE);
							} else {
								imgDelete.setVisibility(View.GONE);
							}
							// Example: from 5 the counter goes to 6 and is reset to 0, so the
							// values sent stay within 0 to 5.
							countUndo = countUndo + 1;
							if (countUndo > 5) {
								countUndo = 0;
							}
						} catch (OutOfMemoryError error) {
							error.printStackTrace();
						}
					}
				};

				etContent.addTextChangedListener(textWatcherTemp);

				// Same visibility rule as in the watcher, applied to the freshly bound text.
				if (getLayoutPosition() != 0 && item.mContent.length() == 0) {
					imgDelete.setVisibility(View.VISIBLE);
				} else {
					imgDelete.setVisibility(View.GONE);
				}
				// The position is read at click time, not at bind time, so it follows later
				// inserts and removals.
				imgDelete.setOnClickListener(v ->
						InterfaceUtils.sendEvent(new String[]{"DELETE_ROW", String.valueOf(getLayoutPosition()), "2"}));

				ViewUtils.changeFont(etContent, mEditFontModel);

				detectKeyboardMedia();
			}
		}

		private void detectKeyboardMedia() {
			// post delays the keyboard request until the current focus change has been handled.
			etContent.setOnFocusChangeListener((v, hasFocus) -> {
				if (hasFocus) {
					if (etContent.isFocusable()) {
						etContent.post(
								() -> {
									try {
										InputMethodManager imm =
												(InputMethodManager)
														etContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.showSoftInput(etContent, InputMethodManager.SHOW_IMPLICIT);
									} catch (Exception e) {
										e.printStackTrace();
									}
								});
					}
				}
			});
			// Inserted content is copied from its URI into a file under Key.TEMP_PATH on a
			// background thread, and the result is handled on the UI thread. An empty path means
			// the copy failed and shows a toast. Otherwise ADD_FILE carries the path and this
			// row's position.
			etContent.setOnRichContentListener((contentUri, description) -> {
				if (description.getMimeTypeCount() > 0) {
					Thread thread = new Thread() {
						@Override
						public void run() {
							String path = DataUtils.writeToFileFromContentUri(mActivity, Key.TEMP_PATH, contentUri);
							mActivity.runOnUiThread(() -> {
								if (!path.equals("")) {
									InterfaceUtils.sendEvent(new String[]{"ADD_FILE", path, String.valueOf(getLayoutPosition())});
									Utils.hideKeyboard(mActivity);
								} else {
									Toast.makeText(mActivity, "Error", Toast.LENGTH_LONG).show();
								}
							});
						}
					};
					thread.start();
				}
			});
		}
	}

	private static class NoteFileView extends RecyclerView.ViewHolder {
		private final ImageView imgMain;
		private final View imgDelete;
		private final ImageView imgPlay;
		private final ImageView imgPan;
		private final TextView tvName;
		private final CardView cvMain;
		private final Activity mActivity;

		public NoteFileView(@NonNull View itemView, Activity activity) {
			super(itemView);
			imgMain = itemView.findViewById(R.id.imgMain);
			imgDelete = itemView.findViewById(R.id.imgDelete);
			cvMain = itemView.findViewById(R.id.cvMain);
			tvName = itemView.findViewById(R.id.tvName);
			imgPlay = itemView.findViewById(R.id.imgPlay);
			imgPan = itemView.findViewById(R.id.imgPan);
			mActivity = activity;
		}

		public void setItem(NoteContentModel item, ArrayList<NoteContentModel> listAudio) {
			if (item != null && item.mContent != null) {
				// tvName is null when the inflated layout has no R.id.tvName view.
				if (tvName != null) {
					tvName.setText(new File(item.mContent).getName());
				}
				cvMain.setOnClickListener(v -> {
					if (item.mType.startsWith(Key.ATTACH_FILE_LIST[1])) {
						ReplaceToPage.imagePage(mActivity, item.mContent, listAudio);
					} else if (item.mType.startsWith(Key.ATTACH_FILE_LIST[2])) {
						ReplaceToPage.videoPage(mActivity, item.mContent, listAudio);
					} else if (item.mType.startsWith(Key.ATTACH_FILE_LIST[3])) {
						ReplaceToPage.musicPage(mActivity, item.mContent, listAudio);
					} else {
						OpenFileUtils.openWith(v.getContext(), item.mContent, item.mType.replace(Key.ATTACH_FILE_LIST[4], "*/*"));
					}
				});
				imgDelete.setOnClickListener(v -> {
					InterfaceUtils.sendEvent(new String[]{"DELETE_FILE", getLayoutPosition() + ""});
				});
				setImage(item);
				// Flips the stored preference and broadcasts IS_COLLAPSE; the adapter's own copy
				// changes only when changePan runs.
				imgPan.setOnClickListener(v -> {
					boolean isCollapse = Utils.getBooleanPreferences(v.getContext(), "IS_COLLAPSE");
					Utils.setBooleanPreferences(v.getContext(), "IS_COLLAPSE", !isCollapse);
					InterfaceUtils.sendEvent(new String[]{"IS_COLLAPSE"});
				});
			}
		}

		private void setImage(NoteContentModel item) {
			// Cancels any pending load so a recycled view does not show the previous row's image.
			Glide.with(imgMain.getContext()).clear(imgMain);
			if (item.mType.startsWith(Key.ATTACH_FILE_LIST[1])) {
				ViewUtils.loadImage(imgMain, item.mContent, R.drawable.ic_file);
				imgPlay.setVisibility(View.GONE);
				imgPan.setVisibility(View.VISIBLE);
			} else if (item.mType.startsWith(Key.ATTACH_FILE_LIST[2])) {
				imgPlay.setVisibility(View.VISIBLE);
				ViewUtils.loadImage(imgMain, item.mContent, R.drawable.ic_file);
				imgPan.setVisibility(View.VISIBLE);
			} else if (item.mType.startsWith(Key.ATTACH_FILE_LIST[3])) {
				imgPlay.setVisibility(View.VISIBLE);
				imgPan.setVisibility(View.GONE);
				ViewUtils.loadPhotoFromAudio(imgMain, item.mContent);
			} else {
				// Types that match no media prefix get the generic file icon.
				imgPlay.setVisibility(View.GONE);
				imgPan.setVisibility(View.GONE);
				imgMain.setImageResource(R.drawable.ic_file);
			}
		}

	}
}
