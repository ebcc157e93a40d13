/*
 * Shows the documents attached to one order in a paged list, and lets the user pick a file from
 * the device and upload it to the web service. The login type comes from SharedPreferences in
 * onAttach. The order ID and document owner type come from the fragment arguments in onCreateView.
 * Both must be set before setUpView builds the header, spinner and list and starts the first
 * fetch. Fetches and uploads run in AsyncTasks. Each calls a blocking service method on the
 * background thread, and that method leaves its parsed rows in documentsInProgress or
 * uploadedDocument. Only onPostExecute, on the UI thread, moves them into documentList, which the
 * adapter reads.
 */
package com.rensarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.ImageLoader.ImageLoader;
import com.rensarix.core.RensarixLibraryApplication;
import com.rensarix.core.JSONParser;
import com.rensarix.details.DocumentDetails;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class DocumentManager extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * Maps a user type to its spinner string-array resource, using the type itself as the index: 1
     * is client, 2 is appraiser, and 7 to 9 are staff.
     */
    int[] docType;
    int userTypeId, listSize, documentUserType;
    long userId;
    String userName, clientCompany;
    View view;
    ArrayList<DocumentDetails> documentList;
    /**
     * Holds the page parsed on the background thread until onPostExecute appends it.
     */
    ArrayList<DocumentDetails> documentsInProgress = new ArrayList<DocumentDetails>();
    /**
     * Holds the document the last successful upload returned. It is added to documentList when the
     * user confirms the success alert.
     */
    DocumentDetails uploadedDocument;
    TextView textView_uploadDoc, textView_docManagerType;
    Spinner spinner_documentType;
    EditText txt_selectFile;
    Context ctx;
    /**
     * The IsMore flag from the last successful page. It decides whether scrolling to the end
     * fetches again.
     */
    boolean isMore = false;
    int pos = 0;
    LoadMoreListView listview_documents;
    DocumentAdapter documentAdapter;
    LinearLayout layout_footer;
    /**
     * The paging cursor sent as LSTITEMID. It is 0 for the first page and the docID of the last
     * loaded row after that.
     */
    long listItemID = 0;
    Long orderID;
    /**
     * AttachedImagePath is the device path of the picked file. OringinalFileName is the last
     * segment of its URI, which is shown to the user and sent as sFileName.
     */
    private String AttachedImagePath = "", OringinalFileName = "", result;
    /**
     * A decoded bitmap of the picked file, set only for .jpeg, .jpg and .png paths. The upload
     * uses it when the file bytes can't be read.
     */
    Bitmap bm = null;
    /**
     * Set by getBytesFromFile when a file is over the size limit. It turns a failed upload into -4
     * instead of -3, and is reset only from the -4 alert's OK button.
     */
    boolean isLargeFile = false;
    /**
     * Status code shared by both service methods: the server's Result, -2 for a reply that is not
     * JSON, -3 for a file type or read failure, and -4 for a file that is too large or when memory
     * runs out.
     */
    private int validInt;
    private List<NameValuePair> nameValuePairs;

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	ctx = activity;
	// All these values were stored under the "LoginUser" preferences. If UserTypeId is missing,
	// the user is treated as a client.
	SharedPreferences LoginPreferences = ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
	userTypeId = LoginPreferences.getInt("UserTypeId", RensarixLibraryApplication.clientID);
	clientCompany = LoginPreferences.getString("ClientCompany", "");
	// A type of 7 is replaced by the stored StaffTypeID (7, 8 or 9). Later comparisons take any
	// type of 7 or more as staff.
	if (userTypeId == RensarixLibraryApplication.staffID) {
	    userTypeId = LoginPreferences.getInt("StaffTypeID", RensarixLibraryApplication.clientID);
	}
	userId = LoginPreferences.getLong("ID", 0);
	userName = LoginPreferences.getString("UserName", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.documentmanager, null);
	this.view = view;

	// The fragment needs its arguments set. A missing DocumentUserType reads as 0, so staff then
	// get no title colour and no IsReport field.
	Bundle b = getArguments();
	orderID = b.getLong("OrderID", 0);
	documentUserType = b.getInt("DocumentUserType");

	documentList = new ArrayList<DocumentDetails>();
	documentList.clear();
	// Size 10 covers the highest type index, 9, so docType[userTypeId] in setUpView stays in range
	// for the types listed below.
	docType = new int[10];
	docType[1] = R.array.ClientDocumentType;
	docType[2] = R.array.AppraiserDocumentType;
	docType[7] = R.array.StaffDocumentType;
	docType[8] = R.array.StaffDocumentType;
	docType[9] = R.array.StaffDocumentType;
	setUpView();
	return view;
    }

    private void setUpView() {
	listview_documents = (LoadMoreListView) view
		.findViewById(R.id.listview_documents);
	layout_footer = (LinearLayout) view.findViewById(R.id.layout_footer);

	// The header holds the spinner, file field and buttons, so they scroll with the list. It is
	// added before setAdapter, which older ListView versions require.
	View header = getActivity().getLayoutInflater().inflate(
		R.layout.document_header, null);
	listview_documents.addHeaderView(header);

	documentAdapter = new DocumentAdapter();
	listview_documents.setAdapter(documentAdapter);
	listSize = 3;

	spinner_documentType = (Spinner) header
		.findViewById(R.id.spinner_documentType);
	txt_selectFile = (EditText) header.findViewById(R.id.txt_selectFile);
	textView_docManagerType = (TextView) view
		.findViewById(R.id.textView_docManagerType);
	textView_uploadDoc = (TextView) view
		.findViewById(R.id.textView_uploadDoc);
	Button btn_browse = (Button) header.findViewById(R.id.btn_browse);
	Button btn_upload = (Button) header.findViewById(R.id.btn_upload);
	Button btn_back = (Button) view.findViewById(R.id.btn_back);

	pos = spinner_documentType.getSelectedItemPosition();

	// SpinnerPos is a static field, so the document type chosen earlier, even in another instance
	// of this fragment, is selected again here. It is re-applied after each fetch and file pick.
	System.out.println("Selected Position "
		+ RensarixLibraryApplication.SpinnerPos);
	spinner_documentType
		.setSelection(RensarixLibraryApplication.SpinnerPos);

	// Appraisers upload reports. Staff see a title and colour that match whose documents they are
	// viewing, documentUserType, since their own type is 7 or higher.
	if (userTypeId == RensarixLibraryApplication.appraiserID) {
	    textView_docManagerType.setText("Appraiser Document Manager");
	    textView_uploadDoc.setText("Upload Reports");

	} else if (userTypeId >= RensarixLibraryApplication.staffID) {
	    if (documentUserType == RensarixLibraryApplication.appraiserID) {
		textView_docManagerType.setText("Appraiser Document Manager");
		textView_docManagerType.setTextColor(getResources().getColor(
			R.color.appraiserOrange));
	    } else if (documentUserType == RensarixLibraryApplication.clientID) {
		textView_docManagerType.setTextColor(getResources().getColor(
			R.color.clientGreen));
	    }
	}

	ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(ctx,
		android.R.layout.simple_spinner_item, getResources()
			.getStringArray(docType[userTypeId]));
	statusAdapter
		.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

	spinner_documentType.setAdapter(statusAdapter);
	spinner_documentType.setOnItemSelectedListener(this);

	btn_back.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		getFragmentManager().popBackStack();
	    }
	});

	btn_browse.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		showFileChooser();
	    }
	});

	btn_upload.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// An upload starts only when a file name is shown and the spinner is not on its "Select
		// Document Type" entry. Otherwise the user gets an alert and nothing is sent.
		if (txt_selectFile.getText().toString().trim().length() > 0
			&& !spinner_documentType.getSelectedItem().toString()
				.trim()
				.equalsIgnoreCase("Select Document Type")) {
		    // NetStatus shows its own alert when offline, so no message is needed here.
		    if ((NetStatus())) {
			new ProgressUploadDocumentService().execute();
		    }
		} else {
		    AlertDialog.Builder builder = RensarixLibraryApplication
			    .alertTitle(ctx,
				    "Please select document type and file to upload.");
		    builder.setPositiveButton("Ok",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int id) {
				}
			    });
		    AlertDialog alert = builder.create();
		    alert.show();
		}
	    }
	});

	listview_documents
		.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
		    @Override
		    public void onLoadMore() {
			System.err.println("More : " + isMore);
			if ((NetStatus())) {
			    if (isMore) {
				// The LSTITEMID sent is the docID of the last loaded entry, so the next page follows
				// it.
				listItemID = documentList.get(documentList.size() - 1).docID;
				new ProgressGetDocumentManagerService()
					.execute();
			    } else {
				// The last page had IsMore false. This tells the list to stop asking.
				listview_documents.noMoreData();
			    }
			}
		    }
		});

	// The first page is fetched with listItemID still 0.
	if (NetStatus()) {
	    new ProgressGetDocumentManagerService().execute();
	}
    }

    private void showFileChooser() {
	// Any MIME type is allowed here. File types are checked only at upload time, in
	// callUploadDocumentService.
	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	intent.setType("*/*");
	intent.addCategory(Intent.CATEGORY_OPENABLE);
	try {
	    startActivityForResult(
		    Intent.createChooser(intent, "Select a File to Upload"),
		    RensarixLibraryApplication.FILE_SELECT_CODE);
	} catch (android.content.ActivityNotFoundException ex) {
	    Toast.makeText(ctx, "Please install a File Manager.",
		    Toast.LENGTH_SHORT).show();
	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	System.out.println("resultCode in DocumentManager: " + resultCode);
	// Other request codes, such as the 0 used by the settings screen in NetStatus, and cancelled
	// picks are ignored, so the earlier selection is kept.
	if (resultCode == Activity.RESULT_OK
		&& requestCode == RensarixLibraryApplication.FILE_SELECT_CODE) {

	    try {
		Uri uri = data.getData();
		// The path is resolved through RensarixLibraryApplication.getPath. Any exception while
		// resolving or decoding is only printed, and the file field may then stay unchanged.
		String AttachedImagePathString = RensarixLibraryApplication
			.getPath(ctx, uri);
		System.err.println("Original FileName "
			+ data.getData().getLastPathSegment());
		System.out.println(AttachedImagePath);
		AttachedImagePath = AttachedImagePathString;
		OringinalFileName = data.getData().getLastPathSegment();

		spinner_documentType
			.setSelection(RensarixLibraryApplication.SpinnerPos);
		txt_selectFile.setText(OringinalFileName);
		System.out.println("AttachedImagePath : " + AttachedImagePath);
		// Only these lowercase endings get a bitmap. A name ending ".JPG" is treated as a plain
		// file, and any other pick drops the bitmap of an earlier one.
		bm = null;
		if (AttachedImagePath.endsWith(".jpeg")
			|| AttachedImagePath.endsWith(".jpg")
			|| AttachedImagePath.endsWith(".png")) {

		    File profileImage = new File(AttachedImagePath);
		    bm = ImageLoader.decodeFile(profileImage);
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}

    }

    /**
     * This runs on the AsyncTask's background thread. It collects parsed entries for onPostExecute
     * to append to documentList, the list the adapter reads. It returns the server's Result, or -2
     * when the reply is not valid JSON.
     */
    public int callGetDocumentManagerService() throws IOException {

	// Fields are posted as form pairs. Type tells the server which owner's documents a staff user
	// wants; other users always send 0.
	nameValuePairs = new ArrayList<NameValuePair>();
	nameValuePairs
		.add(new BasicNameValuePair("UserType", userTypeId + ""));
	nameValuePairs.add(new BasicNameValuePair("OID", orderID + ""));
	nameValuePairs.add(new BasicNameValuePair("LSTITEMID", listItemID + ""));

	if (userTypeId >= RensarixLibraryApplication.staffID) {
	    nameValuePairs
		    .add(new BasicNameValuePair("Type", documentUserType + ""));
	} else {
	    nameValuePairs.add(new BasicNameValuePair("Type", "0"));
	}
	Log.i("UserType ===> ", userTypeId + "");
	Log.i("OrderID ===> ", orderID + "");
	Log.i("LastItemID ===> ", listItemID + "");
	if (userTypeId >= RensarixLibraryApplication.staffID) {
	    Log.i("Type ===> ", documentUserType + "");
	} else {
	    Log.i("Type ===> ", "0");
	}

	JSONParser jParser = new JSONParser();
	result = jParser
		.getJSONFromUrl(
			RensarixLibraryApplication.WebServiceURL
				+ "/"
				+ RensarixLibraryApplication.GetDocumentManagerMethod,
			nameValuePairs);
	Log.i("GetDocumentManager Result ===> ", result);

	// For a network or server problem string, the toast goes through runOnUiThread because this
	// runs on the background thread. That string is not JSON either, so the parse below also
	// yields -2, and the task then shows the server-problem alert too.
	if ((result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM))
		|| (result
			.equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM))) {
	    ((Activity) ctx).runOnUiThread(new Runnable() {

		@Override
		public void run() {
		    Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
		}
	    });
	}
	try {
	    JSONObject js = new JSONObject(result);
	    validInt = js.getInt("Result");
	    // Any Result other than 1 leaves documentsInProgress as it was. onPostExecute appends it
	    // only when the response is 1, so stale rows are not added twice.
	    if (validInt == 1) {
		isMore = js.getBoolean("IsMore");
		JSONArray jsonArray = js.getJSONArray("objLstDocs");
		// The page is collected here and appended to documentList in onPostExecute, on the UI
		// thread.
		documentsInProgress.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
		    JSONObject documentObj = jsonArray.getJSONObject(i);
		    DocumentDetails documentDetails = new DocumentDetails();
		    documentDetails.docID = documentObj.getLong("DOCID");
		    documentDetails.date = documentObj.getString("DATE");
		    documentDetails.docName = documentObj.getString("DOCNAME");
		    documentDetails.docType = documentObj.getString("DOCTYPE");
		    documentDetails.docURL = documentObj.getString("DOCURL");
		    documentDetails.uploadedBy = documentObj
			    .getString("UploadedBy");

		    documentsInProgress.add(documentDetails);
		}
	    }
	    Log.i("Result", validInt + "");
	} catch (JSONException e) {
	    validInt = -2;
	    e.printStackTrace();
	}
	return validInt;
    }

    /**
     * Turns the picked file into bytes, checks its type, posts it Base64-encoded with the order
     * and user fields, and returns a status. For example, a 60 MB .pdf gets null from
     * getBytesFromFile and has no bitmap, so it returns -4. A 60 MB .png falls back to its bitmap,
     * re-encoded as JPEG.
     */
    public int callUploadDocumentService() throws IOException {
	try {
	    String mimeType = getMimeType(AttachedImagePath);
	    System.err.println("MimeType in Document Upload : " + mimeType);
	    byte[] myAttachmentFile = getBytesFromFile(new File(
		    AttachedImagePath));
	    // Tells bytes read from disk apart from the bitmap fallback below. This later picks the
	    // Ext value.
	    boolean readFromFile = myAttachmentFile != null;
	    if (mimeType != null) {
		// Audio and video are refused with -3 whether or not the bytes were read. The extension
		// list also catches media files whose MIME type does not say so.
		if (mimeType.contains("audio") || mimeType.contains("video")
			|| mimeType.contains("media")
			|| AttachedImagePath.endsWith(".mp4")
			|| AttachedImagePath.endsWith(".mp3")
			|| AttachedImagePath.endsWith(".m4a")
			|| AttachedImagePath.endsWith(".3gp")
			|| AttachedImagePath.endsWith(".pla")
			|| AttachedImagePath.endsWith(".aac")
			|| AttachedImagePath.endsWith(".ota")
			|| AttachedImagePath.endsWith(".imy")
			|| AttachedImagePath.endsWith(".ogg")
			|| AttachedImagePath.endsWith(".mkv")
			|| AttachedImagePath.endsWith(".wav")
			|| AttachedImagePath.endsWith(".ts")
			|| AttachedImagePath.endsWith(".mid")
			|| AttachedImagePath.endsWith(".xmf")
			|| AttachedImagePath.endsWith("mxmf")) {
		    return -3;
		} else {
		    // A null byte array means the file was over the size limit. Only an image picked
		    // earlier with a decoded bitmap can still go, as JPEG.
		    if (myAttachmentFile == null) {
			if (bm == null) {
			    return isLargeFile ? -4 : -3;
			}
			myAttachmentFile = MMSImageBitMapToByteArray();
		    }
		}
	    } else {
		// With no known MIME type, the same size fallback applies, but no extension is refused.
		if (myAttachmentFile == null) {
		    if (bm == null) {
			return isLargeFile ? -4 : -3;
		    }
		    myAttachmentFile = MMSImageBitMapToByteArray();
		}
	    }
	    nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("UserType", userTypeId
		    + ""));
	    nameValuePairs.add(new BasicNameValuePair("UID", userId + ""));
	    nameValuePairs.add(new BasicNameValuePair("OID", orderID + ""));
	    nameValuePairs.add(new BasicNameValuePair("DOCTYPE",
		    spinner_documentType.getSelectedItem().toString().trim()
			    + ""));
	    nameValuePairs.add(new BasicNameValuePair("Document", Base64
		    .encode(myAttachmentFile) + ""));
	    // Ext is ".jpg" only for an image re-encoded from bm. Bytes read straight from the file keep
	    // the name's extension.
	    if (bm != null && !readFromFile) {
		nameValuePairs.add(new BasicNameValuePair("Ext", ".jpg"));
	    } else {
		// The extension is taken from the last dot of the shown name. A name without a dot makes
		// substring(-1) throw, which the outer IndexOutOfBoundsException handler turns into -3.
		nameValuePairs.add(new BasicNameValuePair("Ext",
			OringinalFileName.substring(OringinalFileName
				.lastIndexOf("."))));
	    }
	    nameValuePairs.add(new BasicNameValuePair("sFileName",
		    OringinalFileName));
	    nameValuePairs.add(new BasicNameValuePair("Username", userName));
	    // Clients and appraisers send their stored company name. Staff send an empty one, and
	    // their IsReport follows documentUserType. If that type is neither client nor appraiser,
	    // no IsReport field is sent.
	    if (userTypeId == RensarixLibraryApplication.clientID) {
		nameValuePairs.add(new BasicNameValuePair("IsReport", "false"));
		nameValuePairs.add(new BasicNameValuePair("CompanyName", ""
			+ clientCompany));
	    } else if (userTypeId == RensarixLibraryApplication.appraiserID) {
		nameValuePairs.add(new BasicNameValuePair("IsReport", "true"));
		nameValuePairs.add(new BasicNameValuePair("CompanyName", ""
			+ clientCompany));
	    } else {
		nameValuePairs.add(new BasicNameValuePair("CompanyName", ""));
		if (documentUserType == RensarixLibraryApplication.clientID) {
		    nameValuePairs.add(new BasicNameValuePair("IsReport",
			    "false"));
		} else if (documentUserType == RensarixLibraryApplication.appraiserID) {
		    nameValuePairs.add(new BasicNameValuePair("IsReport",
			    "true"));
		}
	    }
	    Log.i("UserType ===> ", userTypeId + "");
	    Log.i("userId ===> ", userId + "");
	    Log.i("OrderID ===> ", orderID + "");
	    Log.i("DOCTYPE ===> ", spinner_documentType.getSelectedItem()
		    .toString().trim()
		    + "");
	    Log.i("_btDocument ===> ", Base64.encode(myAttachmentFile) + "");
	    if (userTypeId == RensarixLibraryApplication.clientID) {
		Log.i("IsReport ===> ", "false");
	    } else if (userTypeId == RensarixLibraryApplication.appraiserID) {
		Log.i("IsReport ===> ", "true");
	    } else if (userTypeId >= RensarixLibraryApplication.staffID) {
		if (documentUserType == RensarixLibraryApplication.clientID) {
		    Log.i("IsReport ===> ", "false");
		} else if (documentUserType == RensarixLibraryApplication.appraiserID) {
		    Log.i("IsReport ===> ", "true");
		}
	    }
	    Log.i("Username ===> ", userName + "");
	    Log.i("CompanyName ===> ", clientCompany + "");
	    if (bm != null && !readFromFile) {
		Log.i("Ext ===> ", ".jpg");
	    } else {
		Log.i("Ext ===> ", OringinalFileName.substring(OringinalFileName
			.lastIndexOf(".")) + "");
	    }
	    Log.i("sFileName ===> ", OringinalFileName + "");
	    JSONParser jParser = new JSONParser();
	    result = jParser
		    .getJSONFromUrl(
			    RensarixLibraryApplication.WebServiceURL
				    + "/"
				    + RensarixLibraryApplication.UploadDocumentMethod,
			    nameValuePairs);
	    Log.i("UploadDocumentMethod Result ===> ", result);
	    if ((result.equalsIgnoreCase(RensarixLibraryApplication.NETPROBLEM))
		    || (result
			    .equalsIgnoreCase(RensarixLibraryApplication.SERVERPROBLEM))) {
		((Activity) ctx).runOnUiThread(new Runnable() {

		    @Override
		    public void run() {
			Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
		    }
		});
	    } else if (result
		    .contains("Maximum request length exceeded")) {
		validInt = -4;
		return validInt;
	    }
	    try {
		JSONObject js = new JSONObject(result);
		validInt = js.getInt("Result");
		if (validInt == 1) {
		    // The uploaded document is added locally at the head on OK, not re-fetched. It has docID
		    // -1 and an empty uploadedBy.
		    DocumentDetails documentDetails = new DocumentDetails();
		    documentDetails.docID = -1;
		    documentDetails.date = js.getString("DATE");
		    documentDetails.docName = js.getString("DOCNAME");
		    documentDetails.docType = js.getString("DOCTYPE");
		    documentDetails.docURL = js.getString("DOCURL");
		    documentDetails.uploadedBy = "";

		    uploadedDocument = documentDetails;
		}
		Log.i("Result", validInt + "");
	    } catch (JSONException e) {
		validInt = -2;
		e.printStackTrace();
	    }
	} catch (IndexOutOfBoundsException ie) {
	    ie.printStackTrace();
	    return -3;
	} catch (OutOfMemoryError oe) {
	    oe.printStackTrace();
	    return -4;
	}
	return validInt;
    }

    /**
     * When there is no active, available and connected network, this returns false and shows an
     * alert whose OK button opens the airplane-mode settings screen.
     */
    public boolean NetStatus() {
	boolean isNetAvailable = true;
	ConnectivityManager cm = (ConnectivityManager) ctx
		.getSystemService(Context.CONNECTIVITY_SERVICE);
	if ((cm.getActiveNetworkInfo() == null)
		|| (!cm.getActiveNetworkInfo().isAvailable())
		|| (!cm.getActiveNetworkInfo().isConnected())) {
	    isNetAvailable = false;
	    AlertDialog.Builder builder = RensarixLibraryApplication.alertTitle(
		    ctx, "No Network Connection Found.");
	    builder.setPositiveButton("OK",
		    new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			    startActivityForResult(
				    new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS),
				    0);
			}
		    });
	    AlertDialog alert = builder.create();
	    alert.show();
	}
	return isNetAvailable;
    }

    /**
     * Row view holder. It caches the three TextViews of a list item in the row's tag, so recycled
     * rows skip findViewById.
     */
    class Rensarix {
	TextView txtview_docType, txtview_docName, txtview_uploadDate;
    }

    public class DocumentAdapter extends BaseAdapter {
	LayoutInflater inflater = null;

	public DocumentAdapter() {
	    /************ Layout inflator to call external xml layout () ***********/
	    inflater = (LayoutInflater) ctx
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
	    // Rows come straight from documentList by position. getItem and getItemId are not used by
	    // this class.
	    return documentList.size();
	}

	@Override
	public Object getItem(int arg0) {
	    return 0;
	}

	@Override
	public long getItemId(int arg0) {
	    return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    Rensarix rensarix = new Rensarix();
	    if (convertView == null) {
		/************ Inflate External xml layout to the container ************/
		convertView = inflater.inflate(R.layout.documentmanager_listitem,
			null);

		/****** View Holder Object to contain External xml file elements ******/

		rensarix.txtview_docType = (TextView) convertView
			.findViewById(R.id.txtview_docType);
		rensarix.txtview_docName = (TextView) convertView
			.findViewById(R.id.txtview_docName);
		rensarix.txtview_uploadDate = (TextView) convertView
			.findViewById(R.id.txtview_uploadDate);
		convertView.setTag(rensarix);
	    } else {
		/************ Get Holder Back... ******/
		rensarix = (Rensarix) convertView.getTag();
	    }

	    rensarix.txtview_docType
		    .setText(documentList.get(position).docType);
	    rensarix.txtview_docName
		    .setText(documentList.get(position).docName);
	    rensarix.txtview_uploadDate.setText(documentList.get(position).date);

	    // Tapping a name asks for confirmation, then opens the document's URL through the Google
	    // Docs viewer in a WebView shown inside a dialog. The URL is encoded with Uri.encode, so
	    // its own query string survives as one parameter.
	    rensarix.txtview_docName.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    AlertDialog.Builder builder = RensarixLibraryApplication
			    .alertTitle(ctx,
				    "Are you sure"
					    + documentList.get(position).docName
					    + " to View/Download?");
		    builder.setPositiveButton("Yes",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int id) {
				    WebView webview = new WebView(ctx);
				    webview.getSettings()
					    .setJavaScriptEnabled(true);
				    String documentURL = documentList
					    .get(position).docURL;
				    webview.loadUrl("https://docs.google.com/gview?embedded=true&url="
					    + Uri.encode(documentURL));
				    new AlertDialog.Builder(ctx).setView(webview).show();
				}
			    })
			    .setNegativeButton("No",
				    new DialogInterface.OnClickListener() {
					public void onClick(
						DialogInterface dialog, int id) {
					    dialog.cancel();
					}
				    });
		    AlertDialog alert = builder.create();
		    alert.show();
		}
	    });

	    return convertView;
	}
    }

    class ProgressGetDocumentManagerService extends
	    AsyncTask<Void, Void, Void> {
	ProgressDialog pd;
	int response;

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    // The dialog is shown with indeterminate progress while the request runs.
	    pd = ProgressDialog.show(ctx, "", "Please wait...", true);
	}

	@Override
	protected void onPostExecute(Void result) {
	    super.onPostExecute(result);
	    // Results are handled only while the wait dialog is still showing.
	    if (pd.isShowing()) {
		pd.dismiss();
		Log.i("Response in Progress", response + "");
		// Response 0, a Result of 0 or an IOException, shows nothing. Any other failure code shows
		// the server-problem alert.
		if (response == 1) {
		    spinner_documentType
			    .setSelection(RensarixLibraryApplication.SpinnerPos);
		    documentList.addAll(documentsInProgress);
		    documentAdapter.notifyDataSetChanged();
		    // This re-arms the list so a later scroll to the end can load the next page.
		    listview_documents.onLoadMoreComplete();
		} else if (response != 0) {
		    AlertDialog.Builder builder = RensarixLibraryApplication
			    .alertTitle(ctx,
				    RensarixLibraryApplication.SERVERPROBLEM);
		    builder.setPositiveButton("OK",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int id) {
				}
			    });
		    AlertDialog alert = builder.create();
		    alert.show();
		}
	    }
	}

	@Override
	protected Void doInBackground(Void... params) {
	    try {
		response = callGetDocumentManagerService();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	    return null;
	}
    }

    class ProgressUploadDocumentService extends AsyncTask<Void, Void, Void> {
	ProgressDialog pd;
	int response;

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    pd = ProgressDialog.show(ctx, "", "Please wait...", true);
	}

	@Override
	protected void onPostExecute(Void result) {
	    super.onPostExecute(result);
	    if (pd.isShowing()) {
		pd.dismiss();
		Log.i("Response in Progress", response + "");
		// The bitmap is dropped after every attempt, so a retry needs the file picked again before
		// it can use the image fallback.
		bm = null;
		if (response == 1) {
		    AlertDialog.Builder builder = RensarixLibraryApplication
			    .alertTitle(ctx,
				    "Uploaded your document successfully.");
		    builder.setPositiveButton("OK",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int id) {
				    // The new row is inserted at the top only when OK is tapped. The form is then
				    // cleared, and the spinner goes back to its first, placeholder entry.
				    documentList.add(0, uploadedDocument);
				    documentAdapter.notifyDataSetChanged();
				    txt_selectFile.setText("");
				    spinner_documentType.setSelection(0);
				}
			    });
		    AlertDialog alert = builder.create();
		    alert.show();
		} else if (response == -3) {
		    AlertDialog.Builder builder = RensarixLibraryApplication
			    .alertTitle(ctx,
				    "You can upload only documents and images!");
		    builder.setPositiveButton("OK",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int id) {
				}
			    });
		    AlertDialog alert = builder.create();
		    alert.show();
		} else if (response == -4) {
		    AlertDialog.Builder builder = RensarixLibraryApplication
			    .alertTitle(
				    ctx,
				    "Sorry, You cannot upload this file wheather file is too large or device memory not enough to upload!");
		    builder.setPositiveButton("OK",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int id) {
				    isLargeFile = false;
				}
			    });
		    AlertDialog alert = builder.create();
		    alert.show();
		} else if (response != 0) {
		    AlertDialog.Builder builder = RensarixLibraryApplication
			    .alertTitle(ctx,
				    RensarixLibraryApplication.SERVERPROBLEM);
		    builder.setPositiveButton("OK",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int id) {
				}
			    });
		    AlertDialog alert = builder.create();
		    alert.show();
		}
	    }
	}

	@Override
	protected Void doInBackground(Void... params) {
	    try {
		response = callUploadDocumentService();
	    } catch (IOException e) {
		// The chosen file could not be opened or fully read.
		response = -3;
		e.printStackTrace();
	    }
	    return null;
	}
    }

    /**
     * Reads the whole file into one array, or returns null and sets isLargeFile when it is too
     * large. A missing file throws FileNotFoundException from the stream constructor.
     */
    public byte[] getBytesFromFile(File file) throws IOException {
	InputStream is = new FileInputStream(file);

	long length = file.length();
	System.out.println("File length === >" + length);
	// Files above 50 MB are not read
	if ((length / 1024) <= 51200) {
	    byte[] bytes = new byte[(int) length];

	    int offset = 0;
	    int numRead = 0;
	    // read may return fewer bytes than asked for, so the loop keeps going until the array is
	    // full or the stream ends. A short file then raises the IOException below.
	    while (offset < bytes.length
		    && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
		offset += numRead;
	    }

	    if (offset < bytes.length) {
		is.close();
		throw new IOException("Could not completely read file "
			+ file.getName());
	    }

	    is.close();
	    return bytes;
	} else {
	    is.close();
	    isLargeFile = true;
	    return null;
	}
    }

    /**
     * The image is re-encoded as JPEG at quality 100. Running out of memory is passed on to the
     * caller, which reports it as -4. Null is returned when compression fails otherwise.
     */
    protected byte[] MMSImageBitMapToByteArray() {
	byte[] data = null;
	try {
	    Bitmap bmp = this.bm;
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	    data = stream.toByteArray();
	} catch (OutOfMemoryError e) {
	    throw e;
	} catch (Exception e) {
	}
	return data;
    }

    public static String getMimeType(String url) {
	String type = null;
	// The MIME type is looked up from the path's extension in the platform's MimeTypeMap. It is
	// null when the extension is not known there.
	String extension = MimeTypeMap.getFileExtensionFromUrl(url);
	if (extension != null) {
	    MimeTypeMap mime = MimeTypeMap.getSingleton();
	    type = mime.getMimeTypeFromExtension(extension);
	}
	return type;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
	    long id) {
	// The chosen position is kept in the shared static so setUpView and the task callbacks can
	// restore it.
	RensarixLibraryApplication.SpinnerPos = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
