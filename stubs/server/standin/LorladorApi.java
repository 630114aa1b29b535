package standin;

// SKELETON: the endpoints of this SDK's server
class LorladorApi {
	static void register(StandInServer server) {
	}
}
