/*
 * Saves one Java-serialized object to a file path on external storage and reads it back, reporting
 * each outcome through the IFileActions listener callbacks instead of return values or thrown
 * exceptions. A save first deletes any old file, creates the parent folders, and writes only when
 * storage is mounted and not read-only. A load rebuilds the object through a filtering
 * ObjectInputStream that accepts only the class names in BACKUP_CLASSES, so a file holding any
 * other class ends in onLoadFail. A separate helper copies the app's database file byte for byte
 * to the root of external storage.
 */
package com.dallerio.popnblock.utils;

import android.os.Environment;
import android.util.Log;

import com.dallerio.popnblock.interfaces.IFileActions;
import com.dallerio.popnblock.ui.items.BaseItem;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.ui.items.BlackListItem;
import com.dallerio.popnblock.ui.items.DataBudle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilesManager {

	private final static String FILE_TAG = "FilesManager"; 

	//the classes a backup is made of, the only ones a load reads
	private final static List<String> BACKUP_CLASSES = Arrays.asList(DataBudle.class.getName(), ArrayList.class.getName(),
			BlWlItem.class.getName(), BlackListItem.class.getName(), BaseItem.class.getName());

	/**
	 * True only for MEDIA_MOUNTED_READ_ONLY; any other state, unmounted included, counts as not
	 * read-only, so this check is paired with isExternalStorageAvailable.
	 */
	private static boolean isExternalStorageReadOnly() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/**
	 * Only the MEDIA_MOUNTED state passes; a read-only mount returns false here.
	 */
	public static boolean isExternalStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/** 
	 * Saves the given object as file with the given name
	 * @param fileName - absolute path
	 */
	public static void saveToExternalStorage(Object toSave, String fileName, IFileActions listener){

		//delete existing file if exists
		File file = new File(fileName);
		if (file.exists ()) file.delete (); 

		//make sure all folders exists
		file.getParentFile().mkdirs();  
		try {

			// If either storage check fails, the listener gets onSaveFail and nothing is written.
			if (isExternalStorageAvailable() && !isExternalStorageReadOnly()){
				file.createNewFile();
				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
				// The finally block closes the stream even when writeObject throws, and that
				// IOException still reaches the catch below, so onSaveSuccessful runs only after
				// the write and the close have both completed.
				try {
					oos.writeObject(toSave);
				} finally {
					oos.close();
				}
				listener.onSaveSuccessful();
			} else {
				listener.onSaveFail();
			}
		} catch (IOException e) {
			listener.onSaveFail();
			e.printStackTrace();
		}
	}

	/**
	 * Loads the saved java content object and reports it to the listener
	 * @param fileName
	 */
	public static void loadFromExternalStorage(String fileName, IFileActions listener){

		File file = new File(fileName);
		// A missing file is logged and reported as a load failure without opening a stream.
		if(!file.exists()){
			Log.i(FILE_TAG, "loading faild: \"" + fileName + "\"");
			listener.onLoadFail();
			return;
		}
		try {
			// resolveClass runs for each class descriptor in the stream, so every class in the
			// saved object graph must be listed in BACKUP_CLASSES. A field of any other type fails
			// the whole read. InvalidClassException is an IOException, so it is reported to the
			// listener through the IOException catch.
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!BACKUP_CLASSES.contains(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "not part of a backup");
					}
					return super.resolveClass(desc);
				}
			};
			Object obj;
			try {
				obj = ois.readObject();
			} finally {
				ois.close();
			}
			// The listener receives a plain Object; casting it to the expected type is left to the
			// listener.
			listener.onLoadSuccessful(obj);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			listener.onLoadFail();
		} catch (IOException e) {
			e.printStackTrace();
			listener.onLoadFail();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			listener.onLoadFail();
		}
	}

	/**
	 * Does nothing if external storage is not writable or the database file does not exist;
	 * failures are not reported to the caller.
	 */
	public static void copyDatabaseToSDCardHelper() {
		FileChannel src = null, dst = null;
		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				String currentDBPath = "//data//com.dallerio.popnblock//databases//pnb.db";
				String backupDBPath = "//pnbbk.db";
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(sd, backupDBPath);

				if (currentDB.exists()) {
					src = new FileInputStream(currentDB).getChannel();
					dst = new FileOutputStream(backupDB).getChannel();
					dst.transferFrom(src, 0, src.size());
					// The channels are closed here and again in finally; closing an already closed
					// FileChannel has no effect.
					src.close();
					dst.close();
				}
			}
		} catch (Exception e) {
			// copy errors are ignored; channels are closed below
		} finally {
			try {
				if (src != null) src.close();
				if (dst != null) dst.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
