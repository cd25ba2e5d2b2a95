/*
 * Keeps offline copies of magazine lists, categories and advertisement images by Java-serializing
 * each whole ArrayList into its own file in one private folder and reading it back later. One
 * instance is created in advance and shared, and every method is synchronized on it, so inside
 * this process a save and a read of the same file never run at once. Each save replaces its file
 * completely. Each read returns the stored list, or a new empty list when the file is missing,
 * cannot be read, names an unknown class or holds null, so these readers never return null.
 */
package com.zaltarex.explore.util;

import android.util.Log;

import com.zaltarex.explore.activity.CustomPDFViewerActivity;
import com.zaltarex.explore.model.Advertisement;
import com.zaltarex.explore.model.Category;
import com.zaltarex.explore.model.PdfInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class OnecomsOfflineDataManager {

	/**
	 * Created when the class loads, so getSingleInstance needs no locking and always hands back
	 * this same object.
	 */
	private static OnecomsOfflineDataManager singleInstance = new OnecomsOfflineDataManager();
	/**
	 * Hold the last stream each reader opened; objectIn2 is written by both getOfflineDataForPhone
	 * and getOfflineCategoriesForPhone, and the synchronized methods keep those two reads from
	 * using it at the same time.
	 */
	private ObjectInputStream objectIn, objectIn2;
	
	/**
	 * A folder, not a file: each method appends its own file name, such as /magazinesForTab.ser.
	 * FileOutputStream does not create missing folders, so a save into a folder that does not
	 * exist ends in a logged IOException and writes nothing.
	 */
	private static final String FILE_PATH = "/data/data/com.zaltarex.explore//pdfReader/7098b38fea51a4758daa901f4950c19c";

	/**
	 * Private so that singleInstance stays the only instance.
	 */
	private OnecomsOfflineDataManager(){
		
	}

	/*
	 * Method to get OnecomsOfflineDataManager's instance
	 */
	public static OnecomsOfflineDataManager getSingleInstance() {
		return singleInstance;
	}

	/**
	 * Writes the tab layout's list of PdfInfo arrays as a single serialized object, replacing any
	 * earlier file; the list and its elements must be Serializable, otherwise the write throws an
	 * IOException, which is only logged.
	 */
	public synchronized void saveDataAsOfflineForTab(ArrayList<PdfInfo[]> finalArray) {
		try (FileOutputStream fos = new FileOutputStream(FILE_PATH+"/magazinesForTab.ser")) {
			CustomPDFViewerActivity.LOG.debug("Enter in saveDataAsOfflineForTab()");

			// Serialize data object to a file
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(finalArray);
			// Closing the object stream flushes its buffered bytes into fos; the try block closes
			// fos again on exit, which has no further effect.
			out.close();
			fos.close();
			CustomPDFViewerActivity.LOG.debug("Exit from saveDataAsOfflineForTab()");
		} catch (IOException i) {
			Log.e("OneComsOfflineManager", "saving data in offline mode for tab");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager.....saving data in offline mode for tab");
			i.printStackTrace();
		}
	}

	/**
	 * Reads back what saveDataAsOfflineForTab wrote; for example, a file that was never saved
	 * raises FileNotFoundException, which is caught as an IOException and gives an empty list.
	 */
	public synchronized ArrayList<PdfInfo[]> getOfflineDataForTab() {
		ArrayList<PdfInfo[]> finalArray = new ArrayList<PdfInfo[]>();
		try (FileInputStream fis = new FileInputStream(FILE_PATH+"/magazinesForTab.ser")) {
			CustomPDFViewerActivity.LOG.debug("Enter in getOfflineDataForTab()");
			objectIn = new ObjectInputStream(fis);
			// readObject yields null only when null itself was saved, and the check below turns
			// that into an empty list.
			finalArray = (ArrayList<PdfInfo[]>) objectIn.readObject();
			if (finalArray != null) {
				return finalArray;
			} else {
				CustomPDFViewerActivity.LOG.debug("Exit from getOfflineDataForTab()");
				return new ArrayList<PdfInfo[]>(0);
			}
		} catch (IOException e) {
			Log.e("OneComsOfflineManager", "getting data in offline mode for tab");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager.....getting data in offline mode for tab");
			e.printStackTrace();

			return new ArrayList<PdfInfo[]>(0);
		} catch (ClassNotFoundException e) {
			Log.e("OneComsOfflineManager", "getting data in offline mode for tab");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager....getting data in offline mode for tab");
			e.printStackTrace();
		}

		// Reached only after a ClassNotFoundException, that is, when a class named in the stream
		// cannot be loaded by this app.
		return new ArrayList<PdfInfo[]>(0);
	}

	/**
	 * Same pattern as the tab save, but for a flat list of PdfInfo kept in magazinesForPhone.ser.
	 */
	public synchronized void saveDataAsOfflineForPhone(ArrayList<PdfInfo> finalArray) {
		try (FileOutputStream fos = new FileOutputStream(FILE_PATH+"/magazinesForPhone.ser")) {
			CustomPDFViewerActivity.LOG.debug("Enter in saveDataAsOfflineForPhone()");

			// Serialize data object to a file
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(finalArray);
			out.close();
			fos.close();
			CustomPDFViewerActivity.LOG.debug("Exit from saveDataAsOfflineForPhone()");
		} catch (IOException i) {
			Log.e("OneComsOfflineManager", "saving data in offline mode for phone");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager....saving data in offline mode for phone");
			i.printStackTrace();
		}
	}

	/**
	 * Categories get their own file, so saving magazines and saving categories never overwrite
	 * each other; the debug lines reuse the magazine method's name.
	 */
	public synchronized void saveCategoryaAsOfflineForPhone(ArrayList<Category> categories) {
		try (FileOutputStream fos = new FileOutputStream(FILE_PATH+"/categoriesForPhone.ser")) {
			CustomPDFViewerActivity.LOG.debug("Enter in saveDataAsOfflineForPhone()");

			// Serialize data object to a file
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(categories);
			out.close();
			fos.close();
			CustomPDFViewerActivity.LOG.debug("Exit from saveDataAsOfflineForPhone()");
		} catch (IOException i) {
			Log.e("OneComsOfflineManager", "saving categories in offline mode for phone");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager....saving data in offline mode for phone");
			i.printStackTrace();
		}
	}
	/**
	 * Mirrors getOfflineDataForTab for magazinesForPhone.ser, except that every failure path
	 * returns from inside its own catch.
	 */
	public synchronized ArrayList<PdfInfo> getOfflineDataForPhone() {
		ArrayList<PdfInfo> finalArray = new ArrayList<PdfInfo>();
		try (FileInputStream fis = new FileInputStream(FILE_PATH+"/magazinesForPhone.ser")) {
			CustomPDFViewerActivity.LOG.debug("Enter in getOfflineDataForPhone()");
			objectIn2 = new ObjectInputStream(fis);
			finalArray = (ArrayList<PdfInfo>) objectIn2.readObject();
			if (finalArray != null) {
				return finalArray;
			} else {
				CustomPDFViewerActivity.LOG.debug("Exit from getOfflineDataForPhone()");
				return new ArrayList<PdfInfo>(0);
			}
		} catch (IOException e) {
			Log.e("OneComsOfflineManager", "getting data in offline mode for phone");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager.....getting data in offline mode for phone");
			e.printStackTrace();

			return new ArrayList<PdfInfo>(0);
		} catch (ClassNotFoundException e) {
			Log.e("OneComsOfflineManager", "getting data in offline mode for phone");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager.....getting data in offline mode for phone");
			e.printStackTrace();

			return new ArrayList<PdfInfo>(0);
		}
	}

	/**
	 * Reads categoriesForPhone.ser as written by saveCategoryaAsOfflineForPhone, with the same
	 * empty-list results on failure or null.
	 */
	public synchronized ArrayList<Category> getOfflineCategoriesForPhone() {
		try (FileInputStream fis = new FileInputStream(FILE_PATH+"/categoriesForPhone.ser")) {
			CustomPDFViewerActivity.LOG.debug("Enter in getOfflineDataForPhone()");
			objectIn2 = new ObjectInputStream(fis);
			@SuppressWarnings("unchecked")
			ArrayList<Category> mydataMap = (ArrayList<Category>) objectIn2.readObject();
			if (mydataMap != null) {
				return mydataMap;
			} else {
				CustomPDFViewerActivity.LOG.debug("Exit from getOfflineDataForPhone()");
				return new ArrayList<Category>(0);
			}
		} catch (IOException e) {
			Log.e("OneComsOfflineManager", "getting data in offline mode for phone");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager.....getting data in offline mode for phone");
			e.printStackTrace();

			return new ArrayList<Category>(0);
		} catch (ClassNotFoundException e) {
			Log.e("OneComsOfflineManager", "getting data in offline mode for phone");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager.....getting data in offline mode for phone");
			e.printStackTrace();

			return new ArrayList<Category>(0);
		}
	}

	/**
	 * Reads advertisements from imagesForPhone.ser; failures are only printed, not logged, and
	 * still give an empty list.
	 */
	public synchronized ArrayList<Advertisement> getOfflineImagesForPhone() {

		try (FileInputStream fis = new FileInputStream(FILE_PATH+"/imagesForPhone.ser")) {
			ObjectInputStream ois = new ObjectInputStream(fis);
			@SuppressWarnings("unchecked")
			ArrayList<Advertisement> mydataMap = (ArrayList<Advertisement>) ois
					.readObject();
			if (mydataMap != null) {
				return mydataMap;
			} else {
				return new ArrayList<Advertisement>(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return new ArrayList<Advertisement>(0);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();

			return new ArrayList<Advertisement>(0);
		}
	}
	/**
	 * Counterpart of getOfflineImagesForPhone; it overwrites imagesForPhone.ser with the whole
	 * list on each call.
	 */
	public synchronized void saveImagesAsOfflineForPhone(
			ArrayList<Advertisement> finalArray) {
		try (FileOutputStream fos = new FileOutputStream(FILE_PATH+"/imagesForPhone.ser")) {
			
			// Serialize data object to a file
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(finalArray);
			out.close();
			fos.close();
		
		} catch (IOException i) {
			i.printStackTrace();
		}
	}
}
