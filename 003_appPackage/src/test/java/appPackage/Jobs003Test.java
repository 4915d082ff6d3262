package appPackage;

/** The program's jobs, done by part 003's build. */
public class Jobs003Test extends Jobs {

	String part() {
		return "003";
	}
}
