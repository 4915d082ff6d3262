package appPackage;

/** The program's jobs, done by part 001's build. */
public class Jobs001Test extends Jobs {

	String part() {
		return "001";
	}
}
