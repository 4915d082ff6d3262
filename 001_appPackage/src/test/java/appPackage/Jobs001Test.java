package appPackage;

/** The jobs of shared/JOBS.md, done by part 001's build. */
public class Jobs001Test extends Jobs {

	String part() {
		return "001";
	}
}
