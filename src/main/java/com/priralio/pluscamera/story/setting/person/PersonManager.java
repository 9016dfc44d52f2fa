/*
 * Keeps the list of known persons in step between a serialized file in app storage and the face
 * database. A single instance, built from the first context passed in, reads the file and then
 * either rebuilds the list from the database or reconciles it with the database. loadPersons
 * repeats that reload and returns a sorted copy, while saveToFile writes the list back and
 * notifies one change listener. The association and removal methods pass through to FaceBinder.
 */
package com.priralio.pluscamera.story.setting.person;

import android.content.Context;
import android.util.Log;

import com.obrara.imageanalysis.database.ImageDatabase;
import com.obrara.imageanalysis.face.FaceBinder;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.camera.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class PersonManager {
    private static final String TAG = PersonManager.class.getSimpleName();
    public static final String SETTING_PERSON_EXPOSURE = "PersonExposure";
    public static final String PERSON_NAME_DEFAULT = "";

    private ArrayList<PersonData> persons = null;
    private ImageDatabase database;
    private Context context;
    private PersonChangeListener changeListener;

    /**
     * Created lazily by getInstance, which is synchronized so that two threads cannot build two
     * instances.
     */
    private static PersonManager instance = null;

    public static synchronized PersonManager getInstance(Context context) {
        if (instance == null) {
            instance = new PersonManager(context);
        }

        return instance;
    }

    private PersonManager(Context context) {
        this.context = context;
        persons = readFromFile();
        initialize();
    }

    /**
     * No readable file: rebuild from the database. File present but getPersons() null or empty:
     * clear the list and write the empty list. Otherwise reconcile the saved list.
     */
    private void initialize() {
        database = new ImageDatabase(context, null);
        if (persons == null) {
            loadFromDatabase();
        } else {
            ArrayList<String> aPersons = database.getPersons();
            if (aPersons == null || aPersons.isEmpty()) {
                persons.clear();
                saveToFile(persons);
            } else {
                syncWithDatabase();
            }
        }
    }

    /**
     * Replaces the current list with one built only from the database and then saves it.
     */
    private void loadFromDatabase() {
        persons = new ArrayList<PersonData>();
        ArrayList<String> aPersons = database.getPersons();

        if (aPersons != null && !aPersons.isEmpty()) {
            for (int i = 0; i < aPersons.size(); i++) {
                // Entries are colon-separated; "4:17" gives position 4 and takes the
                // representative face from group 17. Entries with fewer than two fields are
                // skipped, and a non-numeric field makes Integer.valueOf throw
                // NumberFormatException.
                String[] personInfos = aPersons.get(i).split(":");
                if (personInfos != null && personInfos.length > 1) {
                    int position = Integer.valueOf(personInfos[0]);
                    int groupId = Integer.valueOf(personInfos[1]);
                    PersonData person = new PersonData();
                    person.selected = false;
                    person.position = position;
                    person.name = PERSON_NAME_DEFAULT;
                    person.representativeImage = database.getFaceInfo(groupId);
                    person.images = database.getImages(person.position);

                    persons.add(person);
                }
            }
        }

        saveToFile(persons);
    }

    /**
     * Reconciles the list read from the file with the database in three passes. It drops persons
     * without an existing image file, drops persons the database no longer lists, and then
     * refreshes or adds persons from the database entries.
     */
    private void syncWithDatabase() {
        database.removeMissingFiles();
        ArrayList<PersonData> copyPersons = new ArrayList<PersonData>();

        // keeps only persons that still have an existing image file
        for (PersonData person : persons) {
            // A person is kept if at least one of its image paths still exists on disk.
            boolean isValid = false;

            for (FaceInfo face : person.images) {
                if (new File(face.path).exists()) {
                    isValid = true;
                }
            }

            if (isValid) {
                copyPersons.add(person);
            }
        }

        persons = new ArrayList<PersonData>(copyPersons);
        ArrayList<String> aPersons = database.getPersons();

        if (aPersons == null || aPersons.isEmpty()) {
            persons.clear();
        } else {
            // Compares field 0 of each entry with person.position, where loadFromDatabase reads
            // field 0 as the position too.
            ArrayList<Boolean> checklist = new ArrayList<Boolean>(persons.size());

            // marks which persons still exist in the database
            for (PersonData person : persons) {
                boolean checked = false;

                for (int i = 0; i < aPersons.size(); i++) {
                    String[] personInfos = aPersons.get(i).split(":");

                    if (personInfos != null && personInfos.length > 1) {
                        int groupId = Integer.valueOf(personInfos[0]);

                        if (person.position == groupId) {
                            checked = true;
                            break;
                        }
                    }
                }

                checklist.add(persons.indexOf(person), checked);
            }

            // drops persons that no longer exist in the database
            ArrayList<PersonData> clonePersons = new ArrayList<PersonData>(persons);
            persons.clear();

            for (int i = 0; i < clonePersons.size(); i++) {
                if (checklist.get(i)) {
                    persons.add(clonePersons.get(i));
                }
            }

            // sync for new and updated references in database
            for (int i = 0; i < aPersons.size(); i++) {
                String[] personInfos = aPersons.get(i).split(":");
                if (personInfos != null && personInfos.length > 1) {
                    int groupId = Integer.valueOf(personInfos[0]);
                    int position = Integer.valueOf(personInfos[1]);
                    boolean isExisted = false;

                    for (int j = 0; j < persons.size(); j++) {
                        PersonData person = persons.get(j);
                        if (person.position == groupId) {
                            ArrayList<FaceInfo> images = database.getImages(groupId);
                            person.images = new ArrayList<FaceInfo>(images);
                            isExisted = true;
                        }
                    }

                    if (!isExisted) {
                        PersonData person = new PersonData();
                        person.selected = false;
                        person.position = groupId;
                        person.name = PERSON_NAME_DEFAULT;
                        person.representativeImage = database.getFaceInfo(position);
                        person.images = database.getImages(person.position);

                        persons.add(person);
                    }
                }
            }

            saveToFile(persons);
        }
    }

    /**
     * Reads the file again on every call, and an empty saved list is rebuilt from the database.
     * The field keeps the unsorted list, and callers get a sorted copy.
     */
    public ArrayList<PersonData> loadPersons() {
        persons = readFromFile();
        if (persons == null || persons.isEmpty()) {
            loadFromDatabase();
        } else {
            syncWithDatabase();
        }

        return sortPersons(persons);
    }

    /**
     * Returns a new list with named persons first and unnamed ones after, each group ordered by
     * descending image count. Collections.sort is stable, so persons with equal counts keep their
     * input order. The list passed in is not changed.
     */
    public static ArrayList<PersonData> sortPersons(ArrayList<PersonData> personData) {
        ArrayList<PersonData> copyPersons = new ArrayList<PersonData>();
        ArrayList<PersonData> namePersons = new ArrayList<PersonData>();
        ArrayList<PersonData> emptyPersons = new ArrayList<PersonData>();

        for (PersonData person : personData) {
            if (person.name.equals(PERSON_NAME_DEFAULT)) {
                emptyPersons.add(person);
            } else {
                namePersons.add(person);
            }
        }

        FaceCountComparator comparator = new FaceCountComparator();
        Collections.sort(namePersons, comparator);
        Collections.sort(emptyPersons, comparator);

        for (int i = 0; i < namePersons.size(); i++) {
            copyPersons.add(namePersons.get(i));
        }

        for (int i = 0; i < emptyPersons.size(); i++) {
            copyPersons.add(emptyPersons.get(i));
        }

        return copyPersons;
    }

    public void setChangeListener(PersonChangeListener l) {
        this.changeListener = l;
    }

    /**
     * The listener is told before the write, not after it.
     */
    public void saveToFile(ArrayList<PersonData> personData) {
        if (personData == null) {
            return;
        }

        if (changeListener != null) {
            changeListener.onPersonsChanged();
        }

        // Clears every selected flag, so both the saved list and the caller's in-memory objects
        // lose their selection.
        for (PersonData person : personData) {
            person.selected = false;
        }

        // Writes to the app-private file "setting_person", the same file readFromFile reads.
        // Failures are logged and not thrown, and an error on close is ignored.
        File file = context.getFileStreamPath("setting_person");
        ObjectOutputStream oos = null;

        try {
            oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));

            oos.writeObject(personData);
            oos.flush();

        } catch (FileNotFoundException e) {
            Logger.error(TAG, e.toString());
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns null on any failure, including a missing file or a class mismatch, and the
     * constructor and loadPersons treat null as "rebuild from the database".
     */
    public ArrayList<PersonData> readFromFile() {
        File file = context.getFileStreamPath("setting_person");
        ArrayList<PersonData> result = null;
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
            result = (ArrayList<PersonData>) ois.readObject();
            ois.close();

        } catch (Exception e){
            result = null;
            Util.closeSilently(ois);
        }
        return result;
    }

    /**
     * The application context is passed so the binder does not hold on to an activity context.
     */
    public int associateFace(FaceInfo faceInfo, int groupId) {
        return FaceBinder.getInstance(context.getApplicationContext()).bindToNewPerson(faceInfo, groupId);
    }

    public int associateFaceAt(FaceInfo faceInfo, int groupId, int index) {
        return FaceBinder.getInstance(context.getApplicationContext()).bindToPerson(faceInfo, groupId, index);
    }

    public boolean removePerson(int groupId) {
        return FaceBinder.getInstance(context.getApplicationContext()).deletePerson(groupId);
    }

    /**
     * The listener interface for changes on person data.
     */
    public interface PersonChangeListener {
        void onPersonsChanged();
    }
}
