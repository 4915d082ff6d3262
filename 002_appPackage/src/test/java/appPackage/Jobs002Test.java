package appPackage;

/** The program's jobs, done by part 002's build. */
public class Jobs002Test extends Jobs {

	String part() {
		return "002";
	}
}
