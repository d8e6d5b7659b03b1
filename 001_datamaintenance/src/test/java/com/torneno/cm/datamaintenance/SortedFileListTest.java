package com.torneno.cm.datamaintenance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.function.Consumer;

import org.apache.tools.ant.Project;
import org.junit.Test;

public class SortedFileListTest {

  private String sortedNames(Consumer<SortedFileList> attributes) {

    Project project = new Project();
    SortedFileList task = new SortedFileList();
    task.setProject(project);
    task.setName("files");
    task.setFilelist(String.join(File.pathSeparator, "/data/a/kdb2", "/data/b/kdb10", "/data/kdb1"));
    attributes.accept(task);
    task.execute();
    return project.getProperty("files");
  }

  @Test
  public void keepsAllTopOrRestOfTheNamesInNaturalOrder() {

    assertEquals("kdb10,kdb2,kdb1", sortedNames(task -> { }));
    assertEquals("kdb10,kdb2", sortedNames(task -> task.setNumberOfFiles(2)));
    assertEquals("kdb1", sortedNames(task -> {
      task.setNumberOfFiles(2);
      task.setRest(true);
    }));
    assertEquals("kdb1,kdb2,kdb10", sortedNames(task -> task.setDescending(false)));
  }

  @Test
  public void comparatorOrdersNumbersByValueAndOtherTextAsText() {

    String[] names = { "kdb010", "kdb9b", "b1", "kdb9", "a10", "kdb", "kdb9a" };
    Arrays.sort(names, new NaturalOrderComparator());
    assertArrayEquals(new String[] { "a10", "b1", "kdb", "kdb9", "kdb9a", "kdb9b", "kdb010" }, names);
  }
}
