package standin;

// SKELETON: the endpoints of this SDK's server
class DianJinApi {
	static void register(StandInServer server) {
	}
}
