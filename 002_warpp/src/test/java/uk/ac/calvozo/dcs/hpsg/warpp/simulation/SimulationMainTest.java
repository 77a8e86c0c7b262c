/*
 * Each test copies sample files into a fresh folder, launches a main class there through run, and
 * checks the exit code, the captured stdout and stderr, and files the run left behind. The RANKS
 * and STATISTICS constants hold the finish times and per-processor breakdown the model.psl sample
 * must give. Through assertSampleResults, interpreted, compiled, parallel and network-profile runs
 * are all held to the same numbers.
 */
package uk.ac.calvozo.dcs.hpsg.warpp.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.calvozo.dcs.hpsg.warpp.Samples;

/**
 * The simulator's jobs, each run as a program in a child JVM inside its own working directory:
 * Main keeps its options and globals in static state, ends some runs with System.exit, and writes
 * timeline.tl, cache and generated Java files into the working directory.
 */
public class SimulationMainTest {

	/**
	 * Prefix joined to the short class names the tests pass, so "simulation.Main" names
	 * uk.ac.calvozo.dcs.hpsg.warpp.simulation.Main.
	 */
	private static final String P = "uk.ac.calvozo.dcs.hpsg.warpp.";

	/**
	 * The times are compared as exact text. Any change that moves the last digits of these doubles
	 * fails every test that calls assertSampleResults.
	 */
	private static final String RANKS = "rank 1 finished at 0.008524523879741785\n"
			+ "rank 2 finished at 0.009525653927233035\n"
			+ "rank 3 finished at 0.010525653858315165\n"
			+ "rank 0 finished at 0.010525653879929209\n";

	/**
	 * NonWait is Compute plus Network, and Total adds Wait. For processor 0, 0.0075 plus 0.0000192
	 * gives 0.0075192, and adding 0.0030064 gives 0.0105257. That is rank 0's finish time and the
	 * Max Time.
	 */
	private static final String[] STATISTICS = {
			"Max Time = 0.010525653879929209 (on Processor 0)",
			"Processor 0     - Statistics:\nCompute,Network,Wait,Total,NonWait\n"
					+ "0.007499999832361937,1.9227999814575014E-5,0.003006426047752697,0.010525653879929209,0.007519227832176512",
			"Processor 3     - Statistics:\nCompute,Network,Wait,Total,NonWait\n"
					+ "0.010499999858438969,2.0443999815711322E-5,5.210000060484887E-6,0.010525653858315165,0.01052044385825468" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by each call to run and read by the asserts that follow; a second run in the same test
	 * overwrites them.
	 */
	private int exitCode;
	private String out;
	private String err;

	/** Copies the named files of src/test/resources/simulator into a new working directory. */
	private File dirWith(String... names) throws Exception {
		File dir = tmp.newFolder();
		for (String name : names)
			Samples.copy(dir, "simulator/" + name);
		return dir;
	}

	/**
	 * Runs mainClass in a child JVM in dir with the test class path (plus extra entries); a run
	 * still going after two minutes is killed and gets exit code -1.
	 */
	private void run(File dir, String extraClassPath, String mainClass, String... args) throws Exception {
		// The child uses the same java binary and the test class path. extraClassPath is appended
		// so compiled runs can add ".", the child's working directory, and load classes generated
		// there.
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path") + extraClassPath,
				P + mainClass));
		cmd.addAll(Arrays.asList(args));
		// Output goes to files rather than pipes, so a child that prints a lot never blocks on a
		// full pipe while the test waits.
		File o = new File(dir, "stdout.txt"), e = new File(dir, "stderr.txt");
		Process child = new ProcessBuilder(cmd).directory(dir).redirectOutput(o).redirectError(e).start();
		// waitFor with a timeout returns false if the child is still running, which gives -1.
		// destroyForcibly then ends that child and does nothing to one that already exited.
		exitCode = child.waitFor(2, TimeUnit.MINUTES) ? child.exitValue() : -1;
		child.destroyForcibly();
		// The files are read only after the child has ended, so they hold its complete output.
		out = new String(Files.readAllBytes(o.toPath()));
		err = new String(Files.readAllBytes(e.toPath()));
	}

	private void simulate(File dir, String... args) throws Exception {
		run(dir, "", "simulation.Main", args);
	}

	/**
	 * The exit code is checked first, with stderr as the message, so a failing run shows the
	 * child's error text. Stderr must be empty, the four rank lines must appear in this order, and
	 * every statistics block must appear.
	 */
	private void assertSampleResults() {
		assertEquals(err, 0, exitCode);
		assertEquals("", err);
		assertTrue(out, out.contains(RANKS));
		for (String s : STATISTICS)
			assertTrue(s, out.contains(s));
	}

	@Test
	public void interpretedRunOnBothNetworkFormats() throws Exception {
		File dir = dirWith("globals.txt", "model.psl", "network.net", "network_profiles.net");
		// The same model runs with two network files. The first reports profile -1 before
		// Completed, the second reports profiles 1 and 2, and both must give the sample times.
		simulate(dir, "-i", "-g", "globals.txt", "-net", "network.net", "model.psl");
		assertSampleResults();
		assertTrue(out.contains("Adding: main_0\nAdding: solve_1\nAdding: sweep_cost_1\nAdding: exchange_2\nAdding: gather_2\n"));
		assertTrue(out.contains("[Network] -> Adding Profile: -1\nCompleted"));
		simulate(dir, "-i", "-g", "globals.txt", "-net", "network_profiles.net", "model.psl");
		assertSampleResults();
		assertTrue(out.contains("[Network] -> Adding Profile: 1\n[Network] -> Adding Profile: 2\n"));
	}

	@Test
	public void compiledRunGivesTheInterpretedTimes() throws Exception {
		File dir = dirWith("globals.txt", "model.psl", "network.net");
		// Without -i the model is compiled, and "." on the class path lets the child load classes
		// written into the working directory, such as gather_2.class.
		run(dir, File.pathSeparator + ".", "simulation.Main", "-g", "globals.txt", "-net", "network.net", "model.psl");
		assertSampleResults();
		assertTrue(out.contains("Total Functions: 5, Compiled: 5, 100.0%"));
		assertTrue(new File(dir, "gather_2.class").exists());
		// a RETURN inside a branch is followed by no GOTO, so every function compiles
		dir = dirWith("globals.txt", "calc.psl", "network.net");
		// calc.psl on one processor checks that every one of its 8 functions compiles and that the
		// compiled call line prints the same values as the interpreted run.
		run(dir, File.pathSeparator + ".", "simulation.Main", "-np", "1", "-g", "globals.txt", "-net", "network.net", "calc.psl");
		assertTrue(out, out.contains("Total Functions: 8, Compiled: 8, 100.0%"));
		assertTrue(out.contains("call 120 7 1 done\n"));
	}

	/** A stray .java file whose javac errors overfill the pipe: the compiled run still completes. */
	@Test
	public void compiledRunOutlivesAFloodOfCompilerErrors() throws Exception {
		File dir = dirWith("globals.txt", "model.psl", "network.net");
		// 100 fields, each assigning a 1000-character string to an int, give 100 type errors that
		// each echo a long source line.
		StringBuilder broken = new StringBuilder("class Broken {\n");
		for (int i = 0; i < 100; i++)
			broken.append("int f" + i + " = \"" + "x".repeat(1000) + "\";\n");
		Files.write(new File(dir, "Broken.java").toPath(), broken.append("}\n").toString().getBytes());
		run(dir, File.pathSeparator + ".", "simulation.Main", "-g", "globals.txt", "-net", "network.net", "model.psl");
		assertSampleResults();
		assertTrue(out.contains("Total Functions: 5, Compiled: 5, 100.0%"));
	}

	@Test
	public void parallelRunGivesTheSerialTimes() throws Exception {
		File dir = dirWith("globals.txt", "model.psl", "network.net");
		// Two processing threads, confirmed by the printed count, must still give exactly the
		// serial times.
		simulate(dir, "-i", "-p", "2", "-g", "globals.txt", "-net", "network.net", "model.psl");
		assertSampleResults();
		assertTrue(out.contains("Simulation Processing Thread Count = 2\n"));
	}

	@Test
	public void parallelRunEndsOnAFailingStep() throws Exception {
		File dir = dirWith("globals.txt", "network.net");
		// A main that reads an undefined global. With two threads the failing step must end the
		// run with exit code 255 and the message, before the two-minute limit.
		Files.write(new File(dir, "fail.psl").toPath(), "func main() { x = get_global(\"nope\"); }\n".getBytes());
		simulate(dir, "-i", "-p", "2", "-g", "globals.txt", "-net", "network.net", "fail.psl");
		assertEquals(err, 255, exitCode);
		assertTrue(err, err.contains("Variable name [nope] in get_global could not be found."));
	}

	@Test
	public void timelinesAreSavedOrImaged() throws Exception {
		File dir = dirWith("globals.txt", "model.psl", "network.net");
		File globals = new File(dir, "globals.txt");
		String memory = new String(Files.readAllBytes(globals.toPath()));
		// Swapping the in-memory timeline option for SAVETIMELINES makes the run write
		// timeline.tl; only the rank finish lines are checked in this run.
		Files.write(globals.toPath(), memory.replace("USEMEMORYTIMELINES", "SAVETIMELINES").getBytes());
		simulate(dir, "-i", "-g", "globals.txt", "-net", "network.net", "model.psl");
		assertTrue(out.contains(RANKS));
		List<String> tl = Files.readAllLines(new File(dir, "timeline.tl").toPath());
		// The file has 180 lines, and the first two are entries for rank 3 then rank 2, so the
		// order of the file is checked as well as its content.
		assertEquals(180, tl.size());
		assertEquals(Arrays.asList("C,3,0.0024999999441206455;", "C,2,0.0024999999441206455;"), tl.subList(0, 2));

		// The original globals plus CREATETIMELINES set to "yes" make the run write
		// timeline_0_4.bmp, which must not be empty.
		Files.write(globals.toPath(), (memory + "CREATETIMELINES = \"yes\";\n").getBytes());
		simulate(dir, "-i", "-g", "globals.txt", "-net", "network.net", "model.psl");
		assertSampleResults();
		assertTrue(out.contains("Writing Image to: timeline_0_4.bmp"));
		assertTrue(new File(dir, "timeline_0_4.bmp").length() > 0);
	}

	@Test
	public void cacheOutputFeedsTheScheduler() throws Exception {
		File dir = dirWith("globals.txt", "sched.psl", "network.net");
		// With -s the run leaves cache4.out, whose lines name the -G globals t_setup and t_solve
		// rather than their values.
		simulate(dir, "-i", "-s", "-g", "globals.txt", "-net", "network.net", "-G", "t_setup=0.001",
				"-G", "t_solve=0.002", "sched.psl");
		assertEquals(err, 0, exitCode);
		List<String> cache = Files.readAllLines(new File(dir, "cache4.out").toPath());
		// The cache must have exactly 13 lines; containsAll checks four of them in any order.
		assertEquals(13, cache.size());
		assertTrue(cache.containsAll(Arrays.asList("C,0,t_setup;", "S,0,2,1024;", "R,3,2,512;", "C,3,t_solve;")));
		// The scheduler reads that cache for 4 processing elements and must print the root and
		// each element's neighbour list in this exact order.
		run(dir, "", "simulation.schedule.Main", "-np", "4", "-cache", "cache4.out");
		assertTrue(out, out.contains("Root PE = 0\nPE[0] -> [1, 2, 3]\nPE[1] -> [0]\nPE[2] -> [0, 3]\nPE[3] -> [2, 0]\n"));
	}

	@Test
	public void preloadModelRunsWithItsGlobals() throws Exception {
		File dir = dirWith("globals.txt", "network.net", "preload.cache", "preload.prof");
		// The preload tool writes model.warpp and model-globals.txt into the working directory.
		// The simulator then gets both sets of globals in one file, the model's first and the
		// sample globals appended.
		run(dir, "", "profile.preload.Main", "-c", "preload.cache", "-p", "preload.prof", "-m", "model.warpp",
				"-g", "model-globals.txt");
		File globals = new File(dir, "sim-globals.txt");
		Files.write(globals.toPath(), Files.readAllBytes(new File(dir, "model-globals.txt").toPath()));
		Files.write(globals.toPath(), Files.readAllBytes(new File(dir, "globals.txt").toPath()),
				java.nio.file.StandardOpenOption.APPEND);
		simulate(dir, "-i", "-g", "sim-globals.txt", "-net", "network.net", "model.warpp");
		assertEquals(err, 0, exitCode);
		assertEquals("", err);
		assertTrue(out.contains("Adding: init_warpp_simulation_model___0\n"));
		assertTrue(out.contains("Simulation is Complete."));
	}

	@Test
	public void missingRecvAckOrMainIsReported() throws Exception {
		File dir = dirWith("globals.txt", "model.psl", "network.net");
		File globals = new File(dir, "globals.txt");
		String all = new String(Files.readAllBytes(globals.toPath()));
		// Renaming RECVACK hides the value, so the run must exit with 255 and print only the
		// message asking for it.
		Files.write(globals.toPath(), all.replace("RECVACK", "RECVACKNOT").getBytes());
		simulate(dir, "-i", "-g", "globals.txt", "-net", "network.net", "model.psl");
		assertEquals(255, exitCode);
		assertEquals("Receive Acknowledgement Value not specified in globals - define 'RECVACK'", err.trim());

		// With the globals restored, a model that has no main function must end with exit code
		// 224.
		Files.write(globals.toPath(), all.getBytes());
		Files.write(new File(dir, "helper.psl").toPath(), "func helper() { compute(1.0); }\n".getBytes());
		simulate(dir, "-i", "-g", "globals.txt", "-net", "network.net", "helper.psl");
		assertEquals(224, exitCode);
		assertTrue(err, err.startsWith("No Main Function could be found in the model."));
	}

	/**
	 * calc.psl prints one line per construct of the model language; the run also checks the
	 * built-ins named by what they pop and the STACKINCREASE and PROCESSINGTHREADS globals.
	 */
	@Test
	public void modelLanguageTranslatesAsWritten() throws Exception {
		File dir = dirWith("globals.txt", "calc.psl", "network.net");
		// The -G options set STACKINCREASE and PROCESSINGTHREADS as globals; the last two asserts
		// check the lines each prints.
		simulate(dir, "-i", "-np", "1", "-p", "0", "-G", "STACKINCREASE=50", "-G", "PROCESSINGTHREADS=1",
				"-g", "globals.txt", "-net", "network.net", "calc.psl");
		assertEquals(err, 0, exitCode);
		assertEquals("", err);
		// Each line holds one construct's printed results, so a mismatch points at the construct
		// named by the line's first word.
		assertTrue(out, out.contains("prec 7 9 3 512 -4 6 3.5 true true\n"
				+ "if -1 0 1 ABC\n"
				+ "loop 55 1015 12 3 27\n"
				+ "call 120 7 1 done\n"
				+ "compute 0.75\n"
				+ "builtins true false 0.0 1.0E-6 5.0E-10 72\n"));
		assertTrue(out.contains("Setting Stack Increase Factor to: 50\n"));
		assertTrue(out.contains("Simulation Processing Thread Count = 1\n"));
	}
}
