package com.torneno.tools.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ValidateAppianWebXmlTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File base;
  private File webXml;

  @Before
  public void createWebXmlAndItsFiles() throws IOException {
    base = folder.newFolder("base");
    webXml = folder.newFile("web.xml");
    Files.writeString(webXml.toPath(), "<web-app>\n"
        + "  <context-param>\n"
        + "    <param-name>config</param-name>\n"
        + "    <param-value>/WEB-INF/a.xml,/WEB-INF/b.xml</param-value>\n"
        + "  </context-param>\n"
        + "  <context-param>\n"
        + "    <param-name>rules</param-name>\n"
        + "    <param-value>\n"
        + "      /WEB-INF/c.xml\n"
        + "    </param-value>\n"
        + "  </context-param>\n"
        + "  <context-param>\n"
        + "    <param-name>spaced</param-name>\n"
        + "    <param-value>/WEB-INF/a.xml, /WEB-INF/b.xml,\n"
        + "      /WEB-INF/c.xml</param-value>\n"
        + "  </context-param>\n"
        + "</web-app>\n");
    new File(base, "WEB-INF").mkdir();
    for (String name : new String[] { "a.xml", "b.xml", "c.xml" }) {
      new File(base, "WEB-INF/" + name).createNewFile();
    }
  }

  private ValidateAppianWebXml task(String paramNames) {
    ValidateAppianWebXml task = new ValidateAppianWebXml();
    task.setProject(new Project());
    task.setWebXml(webXml);
    task.setBase(base);
    task.setParamNames(paramNames);
    return task;
  }

  @Test
  public void checksTheFilesOfEachParamNameAndFailsWithTheCount() {
    task("config, rules").execute();
    task("spaced").execute();

    new File(base, "WEB-INF/c.xml").delete();
    task("config").execute();
    BuildException e = assertThrows(BuildException.class, task("config, rules")::execute);
    assertEquals("Error validating files referenced in web.xml: 1 of 3 files did not exist.",
        e.getMessage());
  }

  @Test
  public void aParamNameMissingFromWebXmlCountsAsAnError() {
    BuildException e = assertThrows(BuildException.class, task("config, absent")::execute);
    assertEquals("Error validating files referenced in web.xml: 1 of 3 files did not exist.",
        e.getMessage());
  }

  @Test
  public void failOnErrorFalseLetsMissingFilesThrough() {
    new File(base, "WEB-INF/a.xml").delete();
    ValidateAppianWebXml task = task("config");
    task.setFailOnError(false);
    task.execute();
  }

  @Test
  public void eachMissingRequiredAttributeHasItsOwnMessage() {
    ValidateAppianWebXml task = new ValidateAppianWebXml();
    task.setProject(new Project());
    assertEquals("The web.xml file must be specified.",
        assertThrows(BuildException.class, task::execute).getMessage());
    task.setWebXml(webXml);
    assertEquals("The base directory must be specified.",
        assertThrows(BuildException.class, task::execute).getMessage());
    task.setBase(base);
    assertTrue(assertThrows(BuildException.class, task::execute).getMessage()
        .startsWith("At least one param-name must be specified."));
  }
}
