/*
 * Runs the technology-scan command end to end. Each call starts a fresh JVM on the IdeCore
 * launcher from target/classes and collects its exit code, standard output and standard error. The
 * tests then check the CSV reports written into a JUnit temporary folder: one nodes file and at
 * most one libraries file per project. They also check the messages and exit codes for bad
 * arguments, -help, -changes and -all. Paths are relative, so the tests need a prior build and
 * must run from the project root, which holds samples.
 */
package oracle.jdevimpl.technology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the ojrun launcher in a child JVM on the samples, as stubs/ojrun does. */
class TechnologyScanActionTest
{
  /**
   * A fresh folder for each test, so report files from one test never reach another.
   */
  @TempDir
  Path output;

  /**
   * The exit code and the full text of both streams of one child run.
   */
  private record Run(int exit, String out, String err) { }

  private Run scan(String... arguments) throws Exception
  {
    // The -D argument comes after the class name, so it reaches the launcher's main, which sets it
    // as a system property before booting; -ea turns on assertions in the child.
    List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
      "-ea", "-cp", Path.of("target/classes").toAbsolutePath().toString(), "oracle.ide.IdeCore",
      "-Dide.extension.path=samples/extensions", "technology-scan"));
    command.addAll(List.of(arguments));
    // Both streams are read to their end before waitFor, so the exit code is taken once the child
    // has closed them.
    Process process = new ProcessBuilder(command).redirectErrorStream(false).start();
    String out = new String(process.getInputStream().readAllBytes());
    String err = new String(process.getErrorStream().readAllBytes());
    return new Run(process.waitFor(), out, err);
  }

  /**
   * Reads one report from the output folder; if the report was not written, Files.readAllLines
   * throws NoSuchFileException.
   */
  private List<String> rows(String file) throws Exception
  {
    return Files.readAllLines(output.resolve(file));
  }

  @Test
  void writesNodesAndLibrariesOfEachProject() throws Exception
  {
    // Seeds two files: old_Gone_nodes.csv fits the report name pattern and is expected to be
    // deleted, while notes.csv does not fit it and must survive.
    Files.createFile(output.resolve("old_Gone_nodes.csv"));
    Files.createFile(output.resolve("notes.csv"));
    // -base samples/work makes the project and node columns relative to that folder, which is why
    // they read Model/Model.jpr rather than a full path.
    Run run = scan("samples/work/app.jws", "-base", "samples/work", "-output", output.toString());
    assertEquals(0, run.exit(), run.err());
    // The expected rows follow character order, so Order.java precedes order.xsd because 'O' sorts
    // before 'o'. A node with two technologies, such as order.xsd with XML and XSD, gets one row
    // for each.
    assertEquals(List.of("workspace,project,node,technology",
                         "app.jws,Model/Model.jpr,Model/src/model/Order.java,Java",
                         "app.jws,Model/Model.jpr,Model/src/model/order.xsd,XML",
                         "app.jws,Model/Model.jpr,Model/src/model/order.xsd,XSD"), rows("app_Model_nodes.csv"));
    // Library names are quoted in the CSV; XML Schema Tools brings XSD.
    assertEquals(List.of("workspace,project,library,technology",
                         "app.jws,Model/Model.jpr,\"XML Schema Tools\",XSD"), rows("app_Model_libraries.csv"));
    assertEquals(List.of("workspace,project,node,technology",
                         "app.jws,View/View.jpr,View/public_html/config.xml,XML",
                         "app.jws,View/View.jpr,View/src/view/OrderPage.java,Java"), rows("app_View_nodes.csv"));
    assertFalse(Files.exists(output.resolve("app_View_libraries.csv")));
    assertFalse(Files.exists(output.resolve("old_Gone_nodes.csv")));
    assertTrue(Files.exists(output.resolve("notes.csv")));
  }

  @Test
  void argumentRules() throws Exception
  {
    // Each row pairs the text expected on standard error with the arguments that should cause it.
    // For example, readme.txt belongs to Model, so naming it under View fails, and Other.jpr lies
    // outside the workspace.
    String[][] cases = {
      { "No workspace specified", "-quiet" },
      { "Unknown argument \"-bogus\"", "samples/work/app.jws", "-bogus" },
      { "Technology Nope is not registered", "samples/work/app.jws", "-skip", "XML,Nope" },
      { "Nodes not allowed when no projects specified", "samples/work/app.jws", "samples/work/Model/readme.txt" },
      { "-changes not allowed when nodes or libraries are specified", "samples/work/app.jws",
        "samples/work/Model/Model.jpr", "\"Java Runtime\"", "-changes" },
      { "Workspace does not contain project", "samples/work/app.jws", "src/test/resources/scan/Other.jpr" },
      { "Project does not contain node", "samples/work/app.jws", "samples/work/View/View.jpr",
        "samples/work/Model/readme.txt" },
      { "Base directory not found: nowhere", "samples/work/app.jws", "-base", "nowhere" },
    };
    for (String[] c : cases)
    {
      // Drops the message and passes the rest of the row as the arguments.
      Run run = scan(List.of(c).subList(1, c.length).toArray(new String[0]));
      assertEquals(1, run.exit(), c[0]);
      assertTrue(run.err().contains(c[0]), run.err());
    }
    // -help succeeds with exit code 0 and prints its usage on standard output, not standard error.
    Run help = scan("-help");
    assertEquals(0, help.exit());
    assertTrue(help.out().contains("ojrun technology-scan parameter-or-option..."));

    // a project, a node of it and a quoted library of it narrow the report
    Run run = scan("samples/work/app.jws", "samples/work/Model/Model.jpr", "samples/work/Model/readme.txt",
                   "\"Java Runtime\"", "-empty", "-skip", "XML", "-base", "samples/work", "-output", output.toString());
    assertEquals(0, run.exit(), run.err());
    assertEquals(List.of("workspace,project,node,technology", "app.jws,Model/Model.jpr,Model/readme.txt,"),
                 rows("app_Model_nodes.csv"));
    assertEquals(List.of("workspace,project,library,technology", "app.jws,Model/Model.jpr,\"Java Runtime\","),
                 rows("app_Model_libraries.csv"));
    assertFalse(Files.exists(output.resolve("app_View_nodes.csv")));

    // without -output the reports go to technology-scan in the starting folder
    assertEquals(0, scan(Path.of("samples/work/app.jws").toAbsolutePath().toString(), "-quiet",
                         "-Dide.startingcwd=" + output).exit());
    assertTrue(Files.exists(output.resolve("technology-scan/app_View_nodes.csv")));
  }

  @Test
  void changesCompareTheStoredScope() throws Exception
  {
    // View's stored scope holds HTML and Java while detection finds Java and XML, so the verify
    // output names HTML to remove and XML to add. Model prints no line because its scope needs no
    // change.
    Run run = scan("samples/work/app.jws", "-changes", "-verify", "-quiet", "-output", output.toString());
    assertEquals(0, run.exit(), run.err());
    assertTrue(run.out().contains("Resolve of View.jpr would remove HTML and add XML"), run.out());
    assertFalse(run.out().contains("Resolve of Model.jpr"), run.out());
  }

  @Test
  void allAddsTheTechnologiesOfDependencies() throws Exception
  {
    Run run = scan("samples/work/app.jws", "-all", "-empty", "-base", "samples/work", "-output", output.toString());
    assertEquals(0, run.exit(), run.err());
    // Under -all, XML Schema Tools lists XML beside XSD, and readme.txt no longer shows up with an
    // empty technology column.
    assertEquals(List.of("workspace,project,library,technology",
                         "app.jws,Model/Model.jpr,\"XML Schema Tools\",XML",
                         "app.jws,Model/Model.jpr,\"XML Schema Tools\",XSD"), rows("app_Model_libraries.csv"));
    assertFalse(rows("app_Model_nodes.csv").contains("app.jws,Model/Model.jpr,Model/readme.txt,"));
  }
}
