/*
 * Builds a comma-separated list of bare file names from a path-separator-joined list and stores it
 * in the project property given by name. execute runs the steps in order: sortKdbList splits the
 * input, strips each entry down to its name after the last file separator, sorts with
 * NaturalOrderComparator and reverses when descending. constructFileList then keeps all entries,
 * the leading numberOfFiles entries, or those after them when rest is set. The setters must be
 * called before execute, since filelist is split without a null check.
 */
package com.torneno.cm.datamaintenance;

import java.util.Arrays;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class SortedFileList extends Task {

  private String filelist, name, value;
  private int numberOfFiles = -1; // -1. All the files. 0, none, >0 only the top most <numberOfFiles>
  private boolean descending = true; // By default descending.
  private boolean rest = false;// Used if users only wants to find rest of the files. (when numberOfFiles >= 0)

  public void execute() throws BuildException {

    String files[] = sortKdbList(this.filelist, this.descending);

    this.value = constructFileList(files, this.rest, this.numberOfFiles);

    if (this.name != null && this.value != null) {
      this.project.setProperty(this.name, this.value);
      log("Set property " + this.name + " with value " + this.value);
    } else {
      log("Name or value was null. Can't set property");
    }
  }

  public void setFilelist(String filelist) {
  
    this.filelist = filelist;
  }

  public void setName(String name) {
  
    this.name = name;
  }

  public void setNumberOfFiles(int numberoffiles) {
  
    this.numberOfFiles = numberoffiles;
  }

  public void setRest(boolean rest) {
  
    this.rest = rest;
  }

  public void setDescending(boolean descending) {
  
    this.descending = descending;
  }

  private String[] sortKdbList(String listOfFiles, boolean descending) {

    String kdbList[] = listOfFiles.split(System.getProperty("path.separator"));
    String filePathSeperator = System.getProperty("file.separator");
    int i = 0, length = kdbList.length;

    // Split out the full path and keep only name of the file to sort all files
    // correctly.
    for (i = 0; i < length; i++) {
      // When an entry has no file separator, lastIndexOf returns -1, so the substring starts at 0
      // and the whole entry is kept.
      kdbList[i] = kdbList[i].substring((kdbList[i].lastIndexOf(filePathSeperator) + 1));
    }

    if (kdbList != null && kdbList.length > 0) {
      Arrays.sort(kdbList, new NaturalOrderComparator());

      if (descending) {
        // Sorting is always ascending, so descending order comes from reversing the sorted array
        // in place.
        reverse(kdbList);
      }
    } else {
      kdbList = new String[] { "" };
    }

    return kdbList;
  }

  private String constructFileList(String files[], boolean rest, int numberOfFiles) {

    String newFileList = "";
    String listSeparator = ",";
    int i = 0, length = files.length;

    // A numberOfFiles below -1 matches none of the branches and yields an empty string.
    if (length > 0) {
      // Entire list.
      if (numberOfFiles == -1) {
        for (i = 0; i < length; i++) {
          if (i == (length - 1)) {
            newFileList = newFileList.concat(files[i].trim());
          } else {
            newFileList = newFileList.concat(files[i].trim().concat(listSeparator));
          }
        }
      }
      // Only the rest of the files got from the list.
      else if (rest == true && numberOfFiles >= 0) {
        // With sorted names [c, b, a], numberOfFiles 2 and rest true, only index 2 is taken,
        // giving "a"; numberOfFiles at or past the length gives an empty string.
        for (i = numberOfFiles; i < length; i++) {
          if (i == (length - 1)) {
            newFileList = newFileList.concat(files[i].trim());
          } else {
            newFileList = newFileList.concat(files[i].trim().concat(listSeparator));
          }
        }
      }
      // Only first set of files
      else if (rest == false && numberOfFiles >= 0) {
        for (i = 0; i < length && i < numberOfFiles; i++) {
          // Ends the output at whichever comes first, the array end or the numberOfFiles-th entry,
          // so no trailing comma is added; [c, b, a] with 2 gives "c,b".
          if (i == (length - 1) || i == (numberOfFiles - 1)) {
            newFileList = newFileList.concat(files[i].trim());
          } else {
            newFileList = newFileList.concat(files[i].trim().concat(listSeparator));
          }
        }
      }
    }
    return newFileList;
  }

  public static void reverse(String[] array) {

    String temp = null;
    int x = 0, y = array.length - 1;

    // Swaps from both ends toward the middle, so an odd-length array keeps its centre element in
    // place.
    for (; x < y; x++, y--) {
      temp = array[x];

      array[x] = array[y];
      array[y] = temp;
    }
  }

}
