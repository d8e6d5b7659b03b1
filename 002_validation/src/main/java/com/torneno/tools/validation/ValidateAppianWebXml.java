/*
 * An Ant task that reads a web.xml file into one string and, for each configured parameter name,
 * finds the first param-name/param-value pair with that name, splits the value on commas and
 * checks that each path, appended to the base directory, exists. The execute method checks the
 * attributes, resets the counters and hands the file to processFile, which adds to attemptCount
 * and errorCount. execute then uses those counters to log a result and, if asked, fail the build.
 */
package com.torneno.tools.validation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.MatchingTask;

/**
 *
 * Checks the application's web.xml for missing files.  The filenames come from
 * <code>param-name</code>/<code>param-value</code> pairs and are resolved
 * against the <code>base</code> attribute.
 */
public class ValidateAppianWebXml extends MatchingTask {
  private File webXml = null;
  protected boolean failOnError = true;

  /**
   * Each filename checked adds one attempt, and so does each parameter name that is not found;
   * errorCount counts missing files plus names that are not found.
   */
  private int attemptCount;
  private int errorCount;

  private boolean summary = false;
  private String[] paramNames = null;
  private File base = null;

  public void execute() throws BuildException {
    // This check has to run first, because the debug log below reads paramNames.length and would
    // fail on null.
    validateAttributes();

    attemptCount = 0;
    errorCount = 0;

    log("base: " + base, Project.MSG_DEBUG);
    log("web.xml: " + webXml, Project.MSG_DEBUG);
    log("paramNames (" + paramNames.length + "):" + join(paramNames, ","),
        Project.MSG_DEBUG);

    if (webXml != null) {
      processFile(webXml);
    }

    // Every parameter name adds at least one attempt, so this never compares zero with zero. When
    // all attempts fail (for example 3 of 3), the base directory is the likely cause, and this
    // message takes the place of the summary.
    if (errorCount == attemptCount) {
      log("Base attribute \"" + base + "\" may be incorrect:  " + errorCount
          + " of " + attemptCount + " files did not exist.", Project.MSG_ERR);
    } else if (summary) {
      log(errorCount + " of " + attemptCount + " files did not exist.",
          Project.MSG_INFO);
    }

    // The build only fails after every file has been checked and logged, so all missing files are
    // reported in one run.
    if (failOnError && errorCount > 0) {
      throw new BuildException(
          "Error validating files referenced in web.xml: " + errorCount + " of "
              + attemptCount + " files did not exist.", getLocation());
    }
  }

  public void validateAttributes() throws BuildException {
    if (webXml == null) {
      String message = "The web.xml file must be specified.";
      throw new BuildException(message, getLocation());
    }
    if (base == null) {
      String message = "The base directory must be specified.";
      throw new BuildException(message, getLocation());
    }
    if (paramNames == null || paramNames.length == 0) {
      String message = "At least one param-name must be specified.  Separate "
          + "multiple param-name elements with commas.";
      throw new BuildException(message, getLocation());
    }
  }

  /**
   * Lines are joined with no line terminators, so the whole file becomes one line. That lets the
   * (.*?) group in processFile match text that spanned several lines.
   */
  private String readString(File file) {
    StringBuffer buf = new StringBuffer();
    try {
      BufferedReader reader = new BufferedReader(new FileReader(file));

      String line;
      while ((line = reader.readLine()) != null) {
        buf.append(line);
      }

      reader.close();
    } catch (IOException e) {
      throw new BuildException("IOException in " + file + " - "
          + e.getClass().getName() + ":" + e.getMessage(), e, getLocation());
    }

    return buf.toString();
  }

  private void processFile(File src) throws BuildException {
    if (!src.exists()) {
      throw new BuildException("Validate Appian web.xml: source file "
          + src.getPath() + " doesn't exist", getLocation());
    }

    String fileStr = readString(src);
    log("web.xml contents: " + fileStr, Project.MSG_DEBUG);
    // A file that is empty, or holds only line breaks, reads as an empty string and stops the
    // build.
    if (fileStr == null || fileStr.equals("")) {
      throw new BuildException("Validate Appian web.xml: source file "
          + src.getPath() + " contains no data", getLocation());
    }

    String nameStart = "<param-name>";
    String nameEnd = "</param-name>";
    String valueStart = "<param-value>";
    String valueEnd = "</param-value>";
    // Because readString drops newlines, this mostly matches the spaces and tabs between the tags.
    String whitespace = "[\\n\\s]*";
    String valueGroup = "(.*?)";

    for (int i = 0; i < this.paramNames.length; i++) {
      String configType = this.paramNames[i];
      log("Start verifying existence of " + configType + " files.",
          Project.MSG_VERBOSE);

      String pattern = nameStart +
          whitespace +
          configType +
          whitespace +
          nameEnd +
          whitespace +
          valueStart +
          whitespace +
          valueGroup +
          whitespace +
          valueEnd;

      log("Pattern: " + pattern, Project.MSG_DEBUG);

      Pattern compiled = Pattern.compile(pattern);
      Matcher matcher = compiled.matcher(fileStr);

      // A parameter name that is not found counts as both an attempt and an error, so it fails the
      // build just as a missing file does.
      if (!matcher.find()) {
        log(configType + " - param-name not found in " + src, Project.MSG_ERR);
        errorCount++;
        attemptCount++;
        continue;
      }
      // find is called once and the group is reluctant, so only the first matching pair is used,
      // and the value ends at the first closing param-value tag.
      String group = matcher.group(1);
      log("Group: " + group, Project.MSG_DEBUG);

      // Values are split on commas with the whitespace around them dropped, so "a.xml, b.xml"
      // yields "a.xml" and "b.xml".
      String[] filenames = group.split("\\s*,\\s*");

      for (int j = 0; j < filenames.length; j++) {
        // The path is built by joining strings, with no separator added: a base of /srv/app and a
        // value of /WEB-INF/a.xml give /srv/app/WEB-INF/a.xml.
        File file = new File(base + filenames[j]);

        if (file.exists()) {
          // Summary mode moves the per-file success message down to verbose level; missing files
          // are always logged at error level.
          if (summary) {
            log(filenames[j] + " - " + configType + " exists",
                Project.MSG_VERBOSE);
          } else {
            log(filenames[j] + " - " + configType + " exists", Project.MSG_INFO);
          }
        } else {
          log(filenames[j] + " - " + configType + " DOES NOT exist",
              Project.MSG_ERR);
          errorCount++;
        }

        attemptCount++;
      }

      log("Complete verifying existence of " + configType + " files.",
          Project.MSG_VERBOSE);
    }
  }

  public void setBase(File base) {
    this.base = base;
  }

  public void setWebXml(File webXml) {
    this.webXml = webXml;
  }

  /**
   * Indicates whether or not to fail on missing files.  Optional.  Default =
   * true.
   *
   * @param failOnError whether missing files fail the build
   */
  public void setFailOnError(boolean failOnError) {
    this.failOnError = failOnError;
  }

  public void setSummary(boolean summary) {
    this.summary = summary;
  }

  public String[] getParamNames() {
    return paramNames;
  }

  /**
   * A value such as "a, b,,c" becomes the three names a, b and c.
   */
  public void setParamNames(String paramNames) {
    this.paramNames = tokenize(paramNames, ",");
  }

  private static String[] tokenize(String toTokenize, String delimiters) {
    StringTokenizer tok = new StringTokenizer(toTokenize, delimiters);
    ArrayList<String> tokens = new ArrayList<>();
    while (tok.hasMoreTokens()) {
      // Tokens are trimmed, and any that are blank after trimming are dropped, so stray spaces
      // between commas add no names.
      String str = tok.nextToken().trim();
      if (str.equals(""))
        continue;
      tokens.add(str);
    }
    return tokens.toArray(new String[0]);
  }

  /**
   * Used only for the debug log. A null array or a null separator gives an empty string.
   */
  private static String join(Object[] objectArray, String separator) {
    if (objectArray == null || separator == null)
      return "";

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < objectArray.length; i++) {
      if (i > 0)
        sb.append(separator);
      sb.append(objectArray[i].toString());
    }
    return sb.toString();
  }
}
