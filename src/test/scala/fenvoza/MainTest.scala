/*
 * Captures what Main prints to the console for three failing inputs: no arguments, a missing file,
 * and a file that does not parse.
 */
package fenvoza

import java.io.ByteArrayOutputStream
import java.nio.file.Files

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class MainTest {
  def run(args: String*): String = {
    val out = new ByteArrayOutputStream()
    Console.withOut(out)(Main.main(args.toArray))
    out.toString
  }

  @Test def reportsUsageMissingFileAndParseFailure(): Unit = {
    assertTrue(run().startsWith("Usage: java Main filename.javamini"))
    assertTrue(run("missing.javamini").contains("File not found"))
    val bad = Files.createTempFile("bad", ".javamini")
    Files.writeString(bad, "class M { }")
    // The failure message names only the file, not its full temporary path.
    assertTrue(run(bad.toString).contains("Failed:" + bad.getFileName + " => "))
  }
}
