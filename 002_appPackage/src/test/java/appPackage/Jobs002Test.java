package appPackage;

/** The jobs of shared/JOBS.md, done by part 002's build. */
public class Jobs002Test extends Jobs {

	String part() {
		return "002";
	}
}
