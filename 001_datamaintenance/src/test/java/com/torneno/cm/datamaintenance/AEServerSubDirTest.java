package com.torneno.cm.datamaintenance;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.tools.ant.Project;
import org.junit.Test;

public class AEServerSubDirTest {

  @Test
  public void setsPropertyToPathAfterLastServerOnlyWhenNamed() {

    Project project = new Project();
    AEServerSubDir task = new AEServerSubDir();
    task.setProject(project);
    task.setDirPath("/appian1/aeserver/ae50/server/process/exec/00/gw12");
    task.setName("subdir");
    task.execute();
    assertEquals("/process/exec/00/gw12", project.getProperty("subdir"));

    Project unnamedProject = new Project();
    AEServerSubDir unnamed = new AEServerSubDir();
    unnamed.setProject(unnamedProject);
    unnamed.setDirPath("/opt/server/data");
    unnamed.execute();
    assertEquals(new Project().getProperties(), unnamedProject.getProperties());
  }

  @Test
  public void mainPrintsTheCutOfItsExamplePath() {

    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      AEServerSubDir.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    assertEquals("/process/exec/00/gw12" + System.lineSeparator(), printed.toString());
  }
}
