package matka365.online.games.models.registration

// Replies of calls that no screen here makes: named by ApiService only.
class RegistrationDetails
