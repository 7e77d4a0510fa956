/*
 * Lets the user create a new show. On start it opens the camera or the gallery, chosen by the
 * "flag" intent extra: 0 opens the camera, 1 opens the gallery, and any other value opens neither.
 * The returned picture is loaded, shown in the preview and re-encoded as a JPEG into a timestamped
 * file in the photo cache folder, and that step also records the image size and the upload file
 * map. Tapping OK sends the description, user data, size and file as an upload request; a non-null
 * response broadcasts a refresh and closes the screen.
 */
package com.zalsania.meilidapei.chaorenxiu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.chaorenxiu.bean.PutShowResponse;
import com.zalsania.meilidapei.framework.activity.BaseActivity;
import com.zalsania.meilidapei.framework.network.HttpRequestAsyncTask;
import com.zalsania.meilidapei.framework.network.Request;
import com.zalsania.meilidapei.framework.network.RequestMaker;
import com.zalsania.meilidapei.framework.old.PathCommonDefines;
import com.zalsania.meilidapei.framework.util.DateUtil;
import com.zalsania.meilidapei.framework.util.ImageUtil;
import com.zalsania.meilidapei.framework.util.SDcardUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChaorenxiuNewShowActivity extends BaseActivity {

	public static final String TAG = ChaorenxiuNewShowActivity.class
			.getSimpleName();

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int PICK_ALBUM = 1;

	public int flag = 0;

	public ProgressBar pb_newshow_loading;

	public EditText et_newshow_content;
	public ImageView iv_newshow_img;

	private File photoDir;
	/**
	 * Created before the camera or gallery starts. For the camera it is the capture target, and
	 * for both sources the re-encoded image is written to this path.
	 */
	private File currentPhotoFile;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Filled only by saveCompressImage, so both stay null until a picture has loaded.
	 */
	private String width;
	private String height;

	private String imagePath;

	/**
	 * Maps the upload field name "img" to the saved file path; it is empty until saveCompressImage
	 * succeeds.
	 */
	private Map<String, String> fileMap = new HashMap<String, String>();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.chaorenxiu_newshow_activity);
	}

	@Override
	public void dealLogicBeforeInitView() {
		photoDir = new File(PathCommonDefines.PHOTOCACHE_FOLDER);
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		switch (flag) {
		case 0:
			takePicture();
			break;
		case 1:
			pickAlbum();
			break;
		default:
			break;
		}
		imageLoader = ImageLoader.getInstance();
		// considerExifParams makes the loader apply the photo's EXIF orientation, so camera shots
		// are not shown or saved sideways.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.build();
	}

	@Override
	public void initView() {
		findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.tv_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.tv_top_bar_ok).setOnClickListener(this);

		iv_newshow_img = (ImageView) findViewById(R.id.iv_newshow_img);
		et_newshow_content = (EditText) findViewById(R.id.et_newshow_content);
		pb_newshow_loading = (ProgressBar) findViewById(R.id.pb_newshow_loading);
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, such as the user backing out of the camera or gallery, closes
		// this screen.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				// The camera writes to the file passed as EXTRA_OUTPUT, so the path is known
				// without reading the returned intent.
				imagePath = currentPhotoFile.getPath();
				break;
			case PICK_ALBUM:
				if (data != null) {
					ContentResolver cr = getContentResolver();
					// The gallery returns a content URI, which is resolved to a file path for the
					// loader.
					imagePath = ImageUtil.getUriString(data.getData(), cr);
				}
				break;
			default:
				break;
			}
			imageLoader.loadImage("file://" + imagePath, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							iv_newshow_img.setImageBitmap(loadedImage);
							// Saves into currentPhotoFile even for gallery picks, so the uploaded
							// file is the re-encoded copy and not the gallery original.
							saveCompressImage(loadedImage,
									currentPhotoFile.getPath());
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} else {
			finish();
		}
	}

	/**
	 * 照相
	 */
	private void takePicture() {
		boolean hasSdcard = SDcardUtil.isHasSdcard();
		if (hasSdcard) {
			try {
				photoDir.mkdirs();// 创建照片的存储目录
				// 存放照相的文件名称
				String name = "img_"
						+ DateUtil.yyyyMMdd_HHmmss.format(new Date()) + ".jpg";

				currentPhotoFile = new File(photoDir, name);

				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE", null);
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(currentPhotoFile));
				startActivityForResult(getImageByCamera, TAKE_PICTURE);
			} catch (ActivityNotFoundException e) {
				// Thrown by startActivityForResult when no app handles the capture intent; the
				// screen then stays open with no picture.
				showToast("没有照相机程序");
			}
		} else {
			showToast("无sdcard");

		}
	}

	/**
	 * 照片选择
	 */
	private void pickAlbum() {
		try {
			photoDir.mkdirs();// 创建照片的存储目录
			// 存放照相的文件名称
			String name = "img_" + DateUtil.yyyyMMdd_HHmmss.format(new Date())
					+ ".jpg";
			currentPhotoFile = new File(photoDir, name);

			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, PICK_ALBUM);
		} catch (ActivityNotFoundException e) {
			showToast("没有图片");
		}
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.rl_top_bar_fenlei:
		case R.id.tv_top_bar_fenlei:
			finish();
			break;
		case R.id.tv_top_bar_ok:
			getPutshow();
			break;
		default:
			break;
		}
	}

	private void saveCompressImage(Bitmap bitmap, String path) {
		File file = new File(path);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 keeps the most detail. The size fields and the file map are set only
			// once the stream closes without an IOException.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
			}
			out.close();
			width = bitmap.getWidth() + "";
			height = bitmap.getHeight() + "";
			fileMap.put("img", path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wrapped in a catch because getCurrentFocus returns null when no view has focus, which would
	 * throw here.
	 */
	protected void dismissSoftKeyboard(Activity activity) {
		try {
			InputMethodManager inputMethodManage = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManage.hideSoftInputFromWindow(activity
					.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getPutshow() {
		String content = et_newshow_content.getText().toString().trim();
		// A blank or whitespace-only description stops the upload before any request is built.
		if (content.equals("")) {
			showToast("请填写描述");
		} else {
			dismissSoftKeyboard(this);
			pb_newshow_loading.setVisibility(View.VISIBLE);
			Request request = RequestMaker.getInstance().getPutshowRequest(
					content, sp.getUserid(), width, height, sp.getAddress());
			request.setFileMap(fileMap);
			getHttpNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<PutShowResponse>() {

						@Override
						public void onComplete(PutShowResponse result) {
							pb_newshow_loading.setVisibility(View.GONE);
							// The progress bar is hidden on every completion, and a null result
							// leaves the screen open so the user can try again.
							if (result != null) {
								showToast("上传成功");
								// 发广播刷新
								Intent intent = new Intent();
								// The receiver registered for this action reads the index extra,
								// and -1 is sent for a newly created show.
								intent.putExtra("index", -1);
								intent.setAction(ChaorenxiuView2.ChaorenxiuReceiver.ACTION);
								sendBroadcast(intent);
								finish();
							}
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so the start and end calls stay paired
		// for each visit.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

}
