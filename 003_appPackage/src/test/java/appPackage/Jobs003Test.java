package appPackage;

/** The jobs of shared/JOBS.md, done by part 003's build. */
public class Jobs003Test extends Jobs {

	String part() {
		return "003";
	}
}
