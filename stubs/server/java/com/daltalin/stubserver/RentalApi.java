// Stand-in for the app's backend (test code only): the rental market (cities, communities, rentals, favourites, pictures).
package com.daltalin.stubserver;

/** Rental area. Seed data: /stubserver/rental.json. */
public final class RentalApi implements Area {
	@Override
	public void install(StubServer server) throws Exception {
	}
}
