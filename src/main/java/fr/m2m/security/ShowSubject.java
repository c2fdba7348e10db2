package fr.m2m.security;

import java.security.Principal;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;

/**
 * Static helper only. The private constructor prevents instances.
 */
public final class ShowSubject {
	/*
	 * Make the constructor private to prevent other classes from instantiating it.
	 */
	private ShowSubject() {
	}

	/**
	 * Print the principals and credentials associated with this subject.
	 *
	 * @param subject Subject
	 */
	public static void print(Subject subject) {
		// print the Principals associated with the Subject
		Set principals = subject.getPrincipals();
		// Principals, public credentials and private credentials are printed in that order, each
		// through its toString.
		System.out.println("Principals:");
		for (Iterator it = principals.iterator(); it.hasNext();) {
			Principal p = (Principal) it.next();
			System.out.println(p);
		}

		// print the public credentials associated with this Subject
		Set publicCredentials = subject.getPublicCredentials();
		System.out.println("Public Credentials:");
		for (Iterator it = publicCredentials.iterator(); it.hasNext();) {
			Object c = it.next();
			System.out.println(c);
		}

		Set privateCredentials = subject.getPrivateCredentials();
		System.out.println("Private Credentials:");
		for (Iterator it = privateCredentials.iterator(); it.hasNext();) {
			Object c = it.next();
			System.out.println(c);
		}
	}
}
