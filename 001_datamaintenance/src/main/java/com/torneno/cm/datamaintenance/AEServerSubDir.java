package com.torneno.cm.datamaintenance;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class AEServerSubDir extends Task {

  private String dirPath, name, value;

  public void execute() throws BuildException {

    this.value = getSubDir(this.dirPath);
    
    if (this.name != null && this.value != null) {
      this.project.setProperty(this.name, this.value);
      log("Set property " + this.name + " with value " + this.value);
    } else {
      log("Name or value was null. Can't set property");
    }
  }

  public void setDirPath(String dirPath) {
  
    this.dirPath = dirPath;
  }

  public void setName(String name) {
  
    this.name = name;
  }

  /**
   * Cuts at the last "server", so an earlier match inside "aeserver" is skipped. For example,
   * "/appian1/aeserver/ae50/server/process/exec/00/gw12" gives "/process/exec/00/gw12", keeping
   * the leading separator. A path with no "server" gives null.
   */
  private String getSubDir(String dir) {

    int lengthServerString = "server".length();

    int index = dir.lastIndexOf("server");

    return (index < 0 ? null : dir.substring(index + lengthServerString));
  }

  public static void main(String args[]) {

    int lengthServerString = "server".length();
    String test = "/appian1/aeserver/ae50/server/process/exec/00/gw12";

    System.out.println(test.substring(test.lastIndexOf("server") + lengthServerString));
  }
}
